package cn.sharesdk.framework;

/**
 * Stand-in for the share SDK: a share target, known by its name, and the parameters of one share.
 */
public abstract class Platform {

    public static final int ACTION_SHARE = 9;

    public abstract String getName();

    /**
     * ShareParams holds only these six fields with plain getters and setters, while the SDK's
     * class carries many more share fields.
     */
    public static class ShareParams {
        private String text;
        private String title;
        private String titleUrl;
        private String imagePath;
        private String url;
        private int shareType;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}

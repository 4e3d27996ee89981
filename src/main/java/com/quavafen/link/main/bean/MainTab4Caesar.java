package com.quavafen.link.main.bean;

/**
 * A tab list of the server; each item's action says which page it opens.
 */
public class MainTab4Caesar {

    public static class ItemsBean {

        /**
         * What a tap on the item does: open the page of its launch parameters.
         */
        public static class ActionBean {
            /**
             * Null when the JSON has no launchParams field, which ActionRouter.parse rejects.
             */
            private LaunchParamsBean launchParams;

            public LaunchParamsBean getLaunchParams() {
                return launchParams;
            }

            /**
             * The web page that the action opens, and how it shows it.
             */
            public static class LaunchParamsBean {
                /**
                 * Fields absent from the JSON keep their defaults: null for htmlUrl, false for the
                 * flags.
                 */
                private String htmlUrl;
                private boolean withHead;
                private boolean showToolbar;
                private boolean callbackWhenResumeAndPause;
                private boolean showLoading;
                /**
                 * The flags with only setters still reach WebFragment, because ActionRouter hands
                 * it Gson's JSON of the whole bean, private fields included.
                 */
                private boolean takeOverBackPressed;

                public String getHtmlUrl() {
                    return htmlUrl;
                }

                public void setHtmlUrl(String htmlUrl) {
                    this.htmlUrl = htmlUrl;
                }

                public void setWithHead(boolean withHead) {
                    this.withHead = withHead;
                }

                public void setShowToolbar(boolean showToolbar) {
                    this.showToolbar = showToolbar;
                }

                public void setCallbackWhenResumeAndPause(boolean callbackWhenResumeAndPause) {
                    this.callbackWhenResumeAndPause = callbackWhenResumeAndPause;
                }

                public void setShowLoading(boolean showLoading) {
                    this.showLoading = showLoading;
                }

                public boolean isTakeOverBackPressed() {
                    return takeOverBackPressed;
                }

                public void setTakeOverBackPressed(boolean takeOverBackPressed) {
                    this.takeOverBackPressed = takeOverBackPressed;
                }
            }
        }
    }
}

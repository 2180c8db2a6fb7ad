/*
 * Immutable pair of a service label and the page type that Router returns for a route key.
 */
package ke.co.interintel.adaptiveui.router;

public class PageRoute {

    private String service;
    private PageType pageType;

    public PageRoute(String service, PageType pageType) {
        this.service = service;
        this.pageType = pageType;
    }

    public PageType getPageType() {
        return pageType;
    }

    public String getService() {
        return service;
    }
}

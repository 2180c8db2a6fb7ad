/*
 * Page templates a route can resolve to, as assigned by Router's table.
 */
package ke.co.interintel.adaptiveui.router;

public enum PageType {
    Inline,
    Blog,
    Shop,
    Payments,
    Landing,
    SectionsServices,
    MainServices,
    LoginTemplate,
    TabButtonTemplate
}

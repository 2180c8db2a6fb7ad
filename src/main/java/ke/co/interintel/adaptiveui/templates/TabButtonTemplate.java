package ke.co.interintel.adaptiveui.templates;

/**
 * The home screen that notifications and the signed-in route open: the template screen, showing
 * the cached interface.
 */
public class TabButtonTemplate extends LoginTemplate {
}

package ke.co.interintel.adaptiveui;

import ke.co.interintel.adaptiveui.templates.LoginTemplate;

/**
 * The main screen: the app's pages as buttons, each page's tabs and cards, and sign-out. It is
 * the template screen under the name the app module extends.
 */
public class MainActivity extends LoginTemplate {
}

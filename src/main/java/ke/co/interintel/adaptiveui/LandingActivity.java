package ke.co.interintel.adaptiveui;

import ke.co.interintel.adaptiveui.templates.LoginTemplate;

/**
 * The landing screen: the cached interface shown as the template screen does, under the name
 * the app module extends.
 */
public class LandingActivity extends LoginTemplate {
}

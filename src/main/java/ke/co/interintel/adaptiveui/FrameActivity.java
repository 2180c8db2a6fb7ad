package ke.co.interintel.adaptiveui;

/**
 * Shows a frame form's service as a screen of its own: the "url", "service" and "params" extras
 * are called and the reply's cards shown, as for an inner section.
 */
public class FrameActivity extends SectionActivity {
}

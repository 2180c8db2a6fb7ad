package ke.co.interintel.adaptiveui.introslider.model;

/**
 * One intro page; the intro keeps a list of them for its dots.
 */
public class Slider {
}

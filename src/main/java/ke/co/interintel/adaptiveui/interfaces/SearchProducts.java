package ke.co.interintel.adaptiveui.interfaces;

public interface SearchProducts {
    void searchProducts();
}

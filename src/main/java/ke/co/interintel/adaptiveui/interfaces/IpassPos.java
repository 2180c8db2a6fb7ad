package ke.co.interintel.adaptiveui.interfaces;

public interface IpassPos {
    void passPos();
}

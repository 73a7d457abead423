package sg.peltetia.sgquiz.sidemenu.interfaces;

/**
 * A side-menu entry: its name, its icon and an optional picture shown instead of the icon.
 */
public interface Resourceble {

    String getName();

    int getImageRes();

    String getImageUrl();
}

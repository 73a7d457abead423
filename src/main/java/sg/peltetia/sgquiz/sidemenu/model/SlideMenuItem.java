/*
 * Menu entry that ViewAnimator reads through Resourceble; it has no setters, so it keeps the
 * values it was built with.
 */
package sg.peltetia.sgquiz.sidemenu.model;

import sg.peltetia.sgquiz.sidemenu.interfaces.Resourceble;

public class SlideMenuItem implements Resourceble {

    private String name;
    /**
     * Drawable resource id; when a URL is given, ViewAnimator also uses it as Glide's placeholder
     * and error image.
     */
    private int imageRes;
    private String imageUrl;

    /** imageUrl may be null; the row then shows imageRes. */
    public SlideMenuItem(String name, int imageRes, String imageUrl) {
        this.name = name;
        this.imageRes = imageRes;
        this.imageUrl = imageUrl;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getImageRes() {
        return imageRes;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }
}

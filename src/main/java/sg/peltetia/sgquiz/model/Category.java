/*
 * Plain holder for a category's id, name and unlock progress, all filled through setters. The name
 * stays null until set, and progress stays 0 until set.
 */
package sg.peltetia.sgquiz.model;

public class Category {
    private int id;
    private String name;
    /**
     * Percent; 100 or more unlocks the category.
     */
    private float progress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}

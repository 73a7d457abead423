package sg.peltetia.sgquiz.model;

/**
 * Posted on EventBus for every Faye message, which it carries as JSON text.
 */
public class PlayerEvent {
    private String json;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}

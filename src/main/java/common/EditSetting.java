package common;

/**
 * The canvas colours that the settings screen edits: the outline and the tint over the selection.
 */
public class EditSetting {
    public int outlineColor;
    public int selectionColor;

    public EditSetting(int outlineColor, int selectionColor) {
        this.outlineColor = outlineColor;
        this.selectionColor = selectionColor;
    }
}

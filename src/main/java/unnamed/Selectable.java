package unnamed;

/**
 * What the recipient picker can select and show as a chip: a contact or a recipient group
 * (each keeps its own public isSelected flag).
 */
public interface Selectable {
}

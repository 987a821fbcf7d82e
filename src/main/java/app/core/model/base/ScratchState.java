package app.core.model.base;

/**
 * Scratch state a hand-text view keeps while it writes.
 */
public class ScratchState {
}

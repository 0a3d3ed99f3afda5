package com.solnerex.Listners;

/**
 * Implemented by a host activity that takes actions from its fragments; no action is declared yet.
 */
public interface HomeActionListener {
}

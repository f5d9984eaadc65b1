/*
 * Empty class: it declares no fields or methods.
 */
package com.taldario.common.view;

public class DummyEdgeEffectCompact {
}

/*
 * Empty marker type for the animation material object a model can carry.
 */
package com.taldario.component.icon;

public interface IIconViewMaterialModel {
}

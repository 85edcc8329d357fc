package nl.briberel.halo.factories

import com.squareup.moshi.JsonQualifier

/**
 * This is the annotation to use for a field that is meant as a color
 */
@JsonQualifier
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
annotation class ColorField

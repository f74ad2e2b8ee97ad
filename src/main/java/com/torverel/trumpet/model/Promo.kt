/*
 * Bundles one promotion's template, content type, target app, images, texts, CTA button, expanded
 * message and Android action; nullable parts may be absent.
 */
package com.torverel.trumpet.model

data class Promo(
    val id: String,
    val filters: Filters?,
    val templateId: Template,
    val contentType: ContentType,
    val targetAppAndroid: TargetApp?,
    val backgroundImage: Image,
    val title: Text,
    val subtitle: Text?,
    val icon: Image?,
    val ctaButton: CTAButton?,
    val expanded: ExpandedMessage,
    val androidAction: CTAAction?
)

package com.tordevel.model.card;

/**
 * A card theme's thumbnail urls: {"small","medium"}, as on feed cards.
 */
public class Thumbnail extends com.tordevel.data.model.newsfeed.Thumbnail {
}

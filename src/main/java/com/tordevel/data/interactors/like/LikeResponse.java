package com.tordevel.data.interactors.like;

import com.tordevel.data.interactors.card.model.AnswerLikeResponse;

/**
 * Reply to POST five/post/{id}: the same {count, added} as an answer's like.
 */
public class LikeResponse extends AnswerLikeResponse {
}

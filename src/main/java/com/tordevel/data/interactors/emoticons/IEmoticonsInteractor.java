/*
 * Starts loading emoticons and reports the result through the given callback.
 */
package com.tordevel.data.interactors.emoticons;

public interface IEmoticonsInteractor {
  void getEmoticons(IEmoticonsCallback callback);
}

/*
 * Receives the loaded emoticon list, or an error without details.
 */
package com.tordevel.data.interactors.emoticons;

import com.tordevel.data.model.emoticons.EmoticonsModel;

import java.util.List;

public interface IEmoticonsCallback {
  void onDataLoaded(List<EmoticonsModel> emoticonsModels);

  void onError();
}

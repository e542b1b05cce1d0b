package com.renmetra.whallatextview.models;

/**
 * A sticker: an icon that stands for a whole text equal to its code.
 */
public class CustomSticker extends CustomIcon {

    private String _stickerCode;

    public String getStickerCode() {
        return _stickerCode;
    }

    public void setStickerCode(String stickerCode) {
        _stickerCode = stickerCode;
    }
}

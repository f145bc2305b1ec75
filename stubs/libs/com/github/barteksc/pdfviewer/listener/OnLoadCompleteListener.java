// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer.listener): told the page count once a document is open.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}

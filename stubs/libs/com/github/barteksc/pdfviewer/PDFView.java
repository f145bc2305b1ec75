// Stand-in for android-pdf-viewer's PDFView (com.github.barteksc.pdfviewer): pdfium's natives can't load on the JVM, so it renders nothing; it opens the file, counts its pages and reports them to the listeners.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final String TAG = "PDFView";
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private File file;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Page objects of the file; where they sit in compressed streams, the page tree's largest /Count. */
    static int countPages(byte[] bytes) throws IOException {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) throw new IOException("not a PDF file");
        int pages = 0;
        Matcher page = PAGE.matcher(text);
        while (page.find()) pages++;
        if (pages == 0) {
            Matcher count = COUNT.matcher(text);
            while (count.find()) pages = Math.max(pages, Integer.parseInt(count.group(1)));
        }
        if (pages == 0) throw new IOException("no pages found");
        return pages;
    }

    public class Configurator {
        private final File source;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnPageErrorListener onPageError;
        private boolean swipe = true;
        private boolean annotations;
        private int spacing;
        private DefaultScrollHandle scrollHandle;

        private Configurator(File source) {
            this.source = source;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            annotations = enable;
            return this;
        }

        public Configurator spacing(int dp) {
            spacing = dp;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        /** Reads the file off the main thread; the listeners hear on the main thread. An unreadable file is logged. */
        public void load() {
            file = source;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int pages = countPages(Files.readAllBytes(source.toPath()));
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (file != source) return;
                                if (onLoad != null) onLoad.loadComplete(pages);
                                if (onPageChange != null) onPageChange.onPageChanged(0, pages);
                            }
                        });
                    } catch (IOException | RuntimeException e) {
                        Log.e(TAG, "load pdf error", e);
                    }
                }
            }, TAG).start();
        }
    }
}

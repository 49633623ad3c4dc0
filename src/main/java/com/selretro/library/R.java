package com.selretro.library;

public final class R {
    public static final class attr {
        public static final int drawSelectorOnTop=0x7f010003;
        public static final int itemMargin=0x7f010005;
        public static final int numColumns=0x7f010004;
    }
    public static final class styleable {
        /**
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <thead>
           <tr><th>Attribute</th><th>Description</th></tr>
           </thead>
           <tbody>
           <tr><td><code>{@link #StaggeredGridView_drawSelectorOnTop R.styleable.StaggeredGridView_drawSelectorOnTop}</code></td><td></td></tr>
           <tr><td><code>{@link #StaggeredGridView_itemMargin R.styleable.StaggeredGridView_itemMargin}</code></td><td></td></tr>
           <tr><td><code>{@link #StaggeredGridView_numColumns R.styleable.StaggeredGridView_numColumns}</code></td><td></td></tr>
           </tbody>
           </table>
           @see #StaggeredGridView_drawSelectorOnTop
           @see #StaggeredGridView_itemMargin
           @see #StaggeredGridView_numColumns
         */
        public static final int[] StaggeredGridView={
            0x7f010003, 0x7f010004, 0x7f010005
        };
        /**
          <p>This symbol is the offset where the {@link com.selretro.library.R.attr#drawSelectorOnTop}
          attribute's value can be found in the {@link #StaggeredGridView} array.
        */
        public static final int StaggeredGridView_drawSelectorOnTop = 0x00000000;
        /**
          <p>This symbol is the offset where the {@link com.selretro.library.R.attr#itemMargin}
          attribute's value can be found in the {@link #StaggeredGridView} array.
        */
        public static final int StaggeredGridView_itemMargin = 0x00000002;
        /**
          <p>This symbol is the offset where the {@link com.selretro.library.R.attr#numColumns}
          attribute's value can be found in the {@link #StaggeredGridView} array.
        */
        public static final int StaggeredGridView_numColumns = 0x00000001;
    };
}

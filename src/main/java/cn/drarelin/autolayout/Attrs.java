/*
 * Declares int flags for layout attributes, each on its own bit, so several can be OR-ed into one
 * mask and tested with AND.
 */
package cn.drarelin.autolayout;

public interface Attrs {
    public static final int WIDTH=1;
    public static final int HEIGHT=1<<1;
    public static final int TEXTSIZE=1<<2;
    public static final int PADDING=1<<3;
    public static final int MARGIN=1<<4;
    public static final int MARGIN_LEFT=1<<5;
    /**
     * Right takes bit 7 and top bit 6, but each bit stays unique.
     */
    public static final int MARGIN_RIGHT=1<<7;
    public static final int MARGIN_TOP=1<<6;
    public static final int MARGIN_BOTTOM=1<<8;

    public static final int PADDING_LEFT=1<<9;
    public static final int PADDING_TOP=1<<10;
    public static final int PADDING_RIGHT=1<<11;
    public static final int PADDING_BOTTOM=1<<12;

}

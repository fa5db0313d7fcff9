package site.bribetra.sakan;

/** Resource identifiers of this application. */
public final class R
{
    private R() {}

    public static final class color
    {   public static int crimson = 0x7f04002a, gold = 0x7f040033, ink = 0x7f040036, paper = 0x7f040045, teal = 0x7f04005a, terracotta = 0x7f04005b;
        private color() {}
    }

    public static final class drawable
    {   public static int ic_launcher_background = 0x7f060064, ic_launcher_foreground = 0x7f060065, ic_stat_sakan = 0x7f060066;
        private drawable() {}
    }

    public static final class font
    {   public static int amiri = 0x7f070000, amiri_bold = 0x7f070001, fraunces = 0x7f070002, manrope = 0x7f070003, reemkufi = 0x7f070004;
        private font() {}
    }

    public static final class mipmap
    {
        public static int ic_launcher = 0x7f0c0000;
        private mipmap() {}
    }

    public static final class string
    {
        public static int app_name = 0x7f0d001c;
        private string() {}
    }

    public static final class style
    {
        public static int Theme_Sakan = 0x7f0e010c;
        private style() {}
    }

    public static final class xml
    {
        public static int hilal_paths = 0x7f100000;
        private xml() {}
    }
}

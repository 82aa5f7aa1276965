package com.melviria.py_playboyspookynight;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int a3logo=0x7f020000;
        public static final int bkg=0x7f020001;
        public static final int enjoyb=0x7f020002;
        public static final int followthere=0x7f020003;
        public static final int gotolwp=0x7f020004;
        public static final int homeb=0x7f020005;
        public static final int howtoa=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int img1=0x7f020008;
        public static final int img10=0x7f020009;
        public static final int img11=0x7f02000a;
        public static final int img12=0x7f02000b;
        public static final int img2=0x7f02000c;
        public static final int img3=0x7f02000d;
        public static final int img4=0x7f02000e;
        public static final int img5=0x7f02000f;
        public static final int img6=0x7f020010;
        public static final int img7=0x7f020011;
        public static final int img8=0x7f020012;
        public static final int img9=0x7f020013;
        public static final int livewallpaper=0x7f020014;
        public static final int menub=0x7f020015;
        public static final int seemore=0x7f020016;
        public static final int selectb=0x7f020017;
        public static final int wallpaperb=0x7f020018;
    }
    public static final class id {
        public static final int button=0x7f060003;
        public static final int button1=0x7f06000d;
        public static final int button2=0x7f060001;
        public static final int button3=0x7f06000e;
        public static final int imageView1=0x7f060000;
        public static final int imageView10=0x7f06000a;
        public static final int imageView11=0x7f06000b;
        public static final int imageView2=0x7f060002;
        public static final int imageView4=0x7f060004;
        public static final int imageView5=0x7f060005;
        public static final int imageView6=0x7f060006;
        public static final int imageView7=0x7f060007;
        public static final int imageView8=0x7f060008;
        public static final int imageView9=0x7f060009;
        public static final int textView1=0x7f06000c;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int more_information_dialog=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int description=0x7f050002;
        public static final int hello=0x7f050000;
    }
    public static final class xml {
        public static final int wallpaper=0x7f040000;
    }
}

package com.selvoro.talking.baum.TalkingOrk;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int a0=0x7f040000;
        public static final int a1=0x7f040001;
        public static final int a2=0x7f040002;
        public static final int a3=0x7f040003;
        public static final int a4=0x7f040004;
        public static final int a5=0x7f040005;
        public static final int a6=0x7f040006;
        public static final int idle=0x7f040007;
        public static final int slide_in_left=0x7f040008;
        public static final int slide_in_right=0x7f040009;
        public static final int slide_in_top=0x7f04000a;
    }
    public static final class array {
        public static final int preferences_voice_listen_list_title=0x7f080002;
        public static final int preferences_voice_listen_list_value=0x7f080003;
        public static final int preferences_voice_sensity_list_title=0x7f080000;
        public static final int preferences_voice_sensity_list_value=0x7f080001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int a0_0=0x7f020000;
        public static final int a0_1=0x7f020001;
        public static final int a0_2=0x7f020002;
        public static final int a0_3=0x7f020003;
        public static final int a0_4=0x7f020004;
        public static final int a0_5=0x7f020005;
        public static final int a0_6=0x7f020006;
        public static final int a0_7=0x7f020007;
        public static final int a1_0=0x7f020008;
        public static final int a1_1=0x7f020009;
        public static final int a1_10=0x7f02000a;
        public static final int a1_11=0x7f02000b;
        public static final int a1_12=0x7f02000c;
        public static final int a1_13=0x7f02000d;
        public static final int a1_14=0x7f02000e;
        public static final int a1_2=0x7f02000f;
        public static final int a1_3=0x7f020010;
        public static final int a1_4=0x7f020011;
        public static final int a1_5=0x7f020012;
        public static final int a1_6=0x7f020013;
        public static final int a1_7=0x7f020014;
        public static final int a1_8=0x7f020015;
        public static final int a1_9=0x7f020016;
        public static final int a2_0=0x7f020017;
        public static final int a2_1=0x7f020018;
        public static final int a2_10=0x7f020019;
        public static final int a2_2=0x7f02001a;
        public static final int a2_3=0x7f02001b;
        public static final int a2_4=0x7f02001c;
        public static final int a2_5=0x7f02001d;
        public static final int a2_6=0x7f02001e;
        public static final int a2_7=0x7f02001f;
        public static final int a2_8=0x7f020020;
        public static final int a2_9=0x7f020021;
        public static final int a3_0=0x7f020022;
        public static final int a3_1=0x7f020023;
        public static final int a3_10=0x7f020024;
        public static final int a3_11=0x7f020025;
        public static final int a3_2=0x7f020026;
        public static final int a3_3=0x7f020027;
        public static final int a3_4=0x7f020028;
        public static final int a3_5=0x7f020029;
        public static final int a3_6=0x7f02002a;
        public static final int a3_7=0x7f02002b;
        public static final int a3_8=0x7f02002c;
        public static final int a3_9=0x7f02002d;
        public static final int a4_0=0x7f02002e;
        public static final int a5_0=0x7f02002f;
        public static final int a5_1=0x7f020030;
        public static final int a5_10=0x7f020031;
        public static final int a5_11=0x7f020032;
        public static final int a5_12=0x7f020033;
        public static final int a5_13=0x7f020034;
        public static final int a5_14=0x7f020035;
        public static final int a5_15=0x7f020036;
        public static final int a5_16=0x7f020037;
        public static final int a5_17=0x7f020038;
        public static final int a5_2=0x7f020039;
        public static final int a5_3=0x7f02003a;
        public static final int a5_4=0x7f02003b;
        public static final int a5_5=0x7f02003c;
        public static final int a5_6=0x7f02003d;
        public static final int a5_7=0x7f02003e;
        public static final int a5_8=0x7f02003f;
        public static final int a5_9=0x7f020040;
        public static final int a6_0=0x7f020041;
        public static final int a6_1=0x7f020042;
        public static final int a6_10=0x7f020043;
        public static final int a6_11=0x7f020044;
        public static final int a6_12=0x7f020045;
        public static final int a6_2=0x7f020046;
        public static final int a6_3=0x7f020047;
        public static final int a6_4=0x7f020048;
        public static final int a6_5=0x7f020049;
        public static final int a6_6=0x7f02004a;
        public static final int a6_7=0x7f02004b;
        public static final int a6_8=0x7f02004c;
        public static final int a6_9=0x7f02004d;
        public static final int btn_preferences=0x7f02004e;
        public static final int icon=0x7f02004f;
        public static final int idle0=0x7f020050;
        public static final int idle1=0x7f020051;
        public static final int idle2=0x7f020052;
        public static final int idle3=0x7f020053;
        public static final int start=0x7f020054;
    }
    public static final class id {
        public static final int ButtonExit=0x7f0b0002;
        public static final int CheckBoxExit=0x7f0b0000;
        public static final int ImageViewMainAnimation=0x7f0b0006;
        public static final int ImageViewPreferences=0x7f0b0007;
        public static final int ImageViewStart=0x7f0b0009;
        public static final int ViewMainHead=0x7f0b0004;
        public static final int ViewMainStomach=0x7f0b0005;
        public static final int WebViewAdExit1=0x7f0b0001;
        public static final int WebViewAdExit2=0x7f0b0003;
        public static final int WebViewAdMain1=0x7f0b000a;
        public static final int WebViewAdMain2=0x7f0b000b;
        public static final int WebViewAdMain3=0x7f0b0008;
        public static final int menu_close=0x7f0b0010;
        public static final int menu_exit=0x7f0b0011;
        public static final int menu_group_close=0x7f0b000f;
        public static final int menu_main=0x7f0b000c;
        public static final int menu_more=0x7f0b000d;
        public static final int menu_preferences=0x7f0b000e;
    }
    public static final class layout {
        public static final int exit=0x7f030000;
        public static final int main=0x7f030001;
        public static final int start=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f0a0000;
        public static final int preferences=0x7f0a0001;
        public static final int start=0x7f0a0002;
    }
    public static final class raw {
        public static final int a1=0x7f060000;
        public static final int a2=0x7f060001;
        public static final int a3=0x7f060002;
        public static final int a5=0x7f060003;
        public static final int a6=0x7f060004;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int app_version=0x7f070001;
        public static final int menu_close=0x7f070007;
        public static final int menu_exit=0x7f07000a;
        public static final int menu_more=0x7f070008;
        public static final int menu_preferences=0x7f070009;
        public static final int no_conn=0x7f070002;
        public static final int preferences_title_main=0x7f070003;
        public static final int preferences_title_voice=0x7f070004;
        public static final int preferences_title_voice_listen=0x7f070006;
        public static final int preferences_title_voice_sensity=0x7f070005;
    }
    public static final class style {
        public static final int CustomDialog=0x7f090000;
    }
    public static final class xml {
        public static final int preferences_main=0x7f050000;
    }
}

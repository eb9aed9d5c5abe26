package app.resources;

/**
 * Holds int constants whose names end in their own value, so each name must stay in step with the
 * value it carries. They are `static final` ints set from literals, which makes them compile-time
 * constants: the Java compiler copies the value into every class that reads them. If a value here
 * changes, classes compiled against the old value keep the old number until they are recompiled
 * too. The fields are listed in ascending order of value, with gaps between some of them. Nothing
 * in this class depends on that order, and no value appears twice. Every value is a positive
 * number below `Integer.MAX_VALUE` (2147483647), so it fits an `int` without overflow or sign
 * change.
 */
public final class ResourceIds2 {
    /**
     * The name embeds the literal. Renumbering this field without renaming it would make the name
     * state a different number than the field holds, and the reverse is also true.
     */
    public static final int resourceId2131886108 = 2131886108;
    public static final int resourceId2131886109 = 2131886109;
    public static final int resourceId2131886110 = 2131886110;
    public static final int resourceId2131886111 = 2131886111;
    public static final int resourceId2131886112 = 2131886112;
    public static final int resourceId2131886113 = 2131886113;
    public static final int resourceId2131886114 = 2131886114;
    /**
     * The value 2131886115 is skipped here. No field in this class maps to it, so anything that
     * expects a field for it will not find one here.
     */
    public static final int resourceId2131886116 = 2131886116;
    public static final int resourceId2131886117 = 2131886117;
    public static final int resourceId2131886118 = 2131886118;
    public static final int resourceId2131886119 = 2131886119;
    public static final int resourceId2131886120 = 2131886120;
    public static final int resourceId2131886121 = 2131886121;
    public static final int resourceId2131886122 = 2131886122;
    public static final int resourceId2131886123 = 2131886123;
    public static final int resourceId2131886124 = 2131886124;
    public static final int resourceId2131886125 = 2131886125;
    public static final int resourceId2131886126 = 2131886126;
    public static final int resourceId2131886127 = 2131886127;
    public static final int resourceId2131886128 = 2131886128;
    public static final int resourceId2131886130 = 2131886130;
    public static final int resourceId2131886131 = 2131886131;
    public static final int resourceId2131886132 = 2131886132;
    public static final int resourceId2131886133 = 2131886133;
    public static final int resourceId2131886134 = 2131886134;
    public static final int resourceId2131886135 = 2131886135;
    public static final int resourceId2131886136 = 2131886136;
    public static final int resourceId2131886137 = 2131886137;
    public static final int resourceId2131886138 = 2131886138;
    /**
     * The values jump from 2131886142 to 2131886197 at the next field. The numbers in between have
     * no fields in this class.
     */
    public static final int resourceId2131886142 = 2131886142;
    public static final int resourceId2131886197 = 2131886197;
    public static final int resourceId2131886204 = 2131886204;
    public static final int resourceId2131886205 = 2131886205;
    public static final int resourceId2131886208 = 2131886208;
    public static final int resourceId2131886210 = 2131886210;
    public static final int resourceId2131886212 = 2131886212;
    public static final int resourceId2131886213 = 2131886213;
    public static final int resourceId2131886215 = 2131886215;
    public static final int resourceId2131886218 = 2131886218;
    public static final int resourceId2131886220 = 2131886220;
    public static final int resourceId2131886223 = 2131886223;
    public static final int resourceId2131886228 = 2131886228;
    public static final int resourceId2131886229 = 2131886229;
    public static final int resourceId2131886234 = 2131886234;
    public static final int resourceId2131886240 = 2131886240;
    public static final int resourceId2131886241 = 2131886241;
    public static final int resourceId2131886243 = 2131886243;
    /**
     * Another gap comes before this field, from 2131886243 up to 2131886288. Because every field
     * is declared separately, adding a missing value means adding a new field, not changing a
     * range.
     */
    public static final int resourceId2131886288 = 2131886288;
    public static final int resourceId2131886289 = 2131886289;
    public static final int resourceId2131886290 = 2131886290;
    public static final int resourceId2131886291 = 2131886291;
    public static final int resourceId2131886292 = 2131886292;
    public static final int resourceId2131886293 = 2131886293;
    public static final int resourceId2131886294 = 2131886294;
    public static final int resourceId2131886295 = 2131886295;
    public static final int resourceId2131886296 = 2131886296;
    public static final int resourceId2131886300 = 2131886300;
    public static final int resourceId2131886301 = 2131886301;
    public static final int resourceId2131886302 = 2131886302;
    public static final int resourceId2131886303 = 2131886303;
    public static final int resourceId2131886304 = 2131886304;
    public static final int resourceId2131886307 = 2131886307;
    public static final int resourceId2131886311 = 2131886311;
    public static final int resourceId2131886313 = 2131886313;
    public static final int resourceId2131886314 = 2131886314;
    public static final int resourceId2131886315 = 2131886315;
    public static final int resourceId2131886317 = 2131886317;
    public static final int resourceId2131886318 = 2131886318;
    public static final int resourceId2131886319 = 2131886319;
    public static final int resourceId2131886320 = 2131886320;
    public static final int resourceId2131886321 = 2131886321;
    public static final int resourceId2131886322 = 2131886322;
    public static final int resourceId2131886323 = 2131886323;
    public static final int resourceId2131886324 = 2131886324;
    public static final int resourceId2131886325 = 2131886325;
    public static final int resourceId2131886327 = 2131886327;
    public static final int resourceId2131886328 = 2131886328;
    public static final int resourceId2131886329 = 2131886329;
    public static final int resourceId2131886332 = 2131886332;
    public static final int resourceId2131886334 = 2131886334;
    public static final int resourceId2131886335 = 2131886335;
    public static final int resourceId2131886337 = 2131886337;
    public static final int resourceId2131886339 = 2131886339;
    public static final int resourceId2131886340 = 2131886340;
    public static final int resourceId2131886344 = 2131886344;
    public static final int resourceId2131886345 = 2131886345;
    public static final int resourceId2131886348 = 2131886348;
    public static final int resourceId2131886352 = 2131886352;
    public static final int resourceId2131886353 = 2131886353;
    public static final int resourceId2131886354 = 2131886354;
    public static final int resourceId2131886355 = 2131886355;
    public static final int resourceId2131886356 = 2131886356;
    public static final int resourceId2131886357 = 2131886357;
    public static final int resourceId2131886359 = 2131886359;
    public static final int resourceId2131886361 = 2131886361;
    public static final int resourceId2131886362 = 2131886362;
    public static final int resourceId2131886365 = 2131886365;
    public static final int resourceId2131886366 = 2131886366;
    public static final int resourceId2131886369 = 2131886369;
    public static final int resourceId2131886370 = 2131886370;
    public static final int resourceId2131886371 = 2131886371;
    public static final int resourceId2131886373 = 2131886373;
    public static final int resourceId2131886374 = 2131886374;
    public static final int resourceId2131886378 = 2131886378;
    public static final int resourceId2131886379 = 2131886379;
    public static final int resourceId2131886380 = 2131886380;
    public static final int resourceId2131886381 = 2131886381;
    public static final int resourceId2131886386 = 2131886386;
    public static final int resourceId2131886387 = 2131886387;
    public static final int resourceId2131886389 = 2131886389;
    public static final int resourceId2131886392 = 2131886392;
    public static final int resourceId2131886393 = 2131886393;
    public static final int resourceId2131886406 = 2131886406;
    public static final int resourceId2131886407 = 2131886407;
    public static final int resourceId2131886408 = 2131886408;
    public static final int resourceId2131886409 = 2131886409;
    public static final int resourceId2131886415 = 2131886415;
    public static final int resourceId2131886422 = 2131886422;
    public static final int resourceId2131886423 = 2131886423;
    public static final int resourceId2131886424 = 2131886424;
    public static final int resourceId2131886428 = 2131886428;
    public static final int resourceId2131886430 = 2131886430;
    public static final int resourceId2131886434 = 2131886434;
    public static final int resourceId2131886436 = 2131886436;
    public static final int resourceId2131886446 = 2131886446;
    public static final int resourceId2131886447 = 2131886447;
    public static final int resourceId2131886449 = 2131886449;
    public static final int resourceId2131886457 = 2131886457;
    public static final int resourceId2131886458 = 2131886458;
    public static final int resourceId2131886462 = 2131886462;
    public static final int resourceId2131886475 = 2131886475;
    public static final int resourceId2131886478 = 2131886478;
    public static final int resourceId2131886481 = 2131886481;
    public static final int resourceId2131886482 = 2131886482;
    public static final int resourceId2131886483 = 2131886483;
    public static final int resourceId2131886487 = 2131886487;
    public static final int resourceId2131886490 = 2131886490;
    public static final int resourceId2131886491 = 2131886491;
    public static final int resourceId2131886492 = 2131886492;
    public static final int resourceId2131886493 = 2131886493;
    public static final int resourceId2131886498 = 2131886498;
    public static final int resourceId2131886499 = 2131886499;
    public static final int resourceId2131886505 = 2131886505;
    public static final int resourceId2131886506 = 2131886506;
    public static final int resourceId2131886507 = 2131886507;
    public static final int resourceId2131886509 = 2131886509;
    public static final int resourceId2131886510 = 2131886510;
    public static final int resourceId2131886511 = 2131886511;
    public static final int resourceId2131886513 = 2131886513;
    public static final int resourceId2131886514 = 2131886514;
    public static final int resourceId2131886515 = 2131886515;
    public static final int resourceId2131886516 = 2131886516;
    /**
     * The sequence resumes at 2131886537 after 2131886516. A lookup that steps through consecutive
     * values would find no field for the numbers in between.
     */
    public static final int resourceId2131886537 = 2131886537;
    public static final int resourceId2131886538 = 2131886538;
    public static final int resourceId2131886542 = 2131886542;
    public static final int resourceId2131886547 = 2131886547;
    public static final int resourceId2131886548 = 2131886548;
    public static final int resourceId2131886549 = 2131886549;
    public static final int resourceId2131886550 = 2131886550;
    public static final int resourceId2131886551 = 2131886551;
    public static final int resourceId2131886553 = 2131886553;
    public static final int resourceId2131886555 = 2131886555;
    public static final int resourceId2131886556 = 2131886556;
    public static final int resourceId2131886557 = 2131886557;
    public static final int resourceId2131886558 = 2131886558;
    public static final int resourceId2131886559 = 2131886559;
    public static final int resourceId2131886560 = 2131886560;
    public static final int resourceId2131886561 = 2131886561;
    public static final int resourceId2131886562 = 2131886562;
    public static final int resourceId2131886563 = 2131886563;
    public static final int resourceId2131886564 = 2131886564;
    public static final int resourceId2131886565 = 2131886565;
    public static final int resourceId2131886566 = 2131886566;
    public static final int resourceId2131886567 = 2131886567;
    public static final int resourceId2131886569 = 2131886569;
    public static final int resourceId2131886570 = 2131886570;
    public static final int resourceId2131886571 = 2131886571;
    public static final int resourceId2131886572 = 2131886572;
    public static final int resourceId2131886573 = 2131886573;
    public static final int resourceId2131886576 = 2131886576;
    public static final int resourceId2131886577 = 2131886577;
    public static final int resourceId2131886578 = 2131886578;
    public static final int resourceId2131886579 = 2131886579;
    public static final int resourceId2131886581 = 2131886581;
    public static final int resourceId2131886582 = 2131886582;
    public static final int resourceId2131886583 = 2131886583;
    public static final int resourceId2131886585 = 2131886585;
    public static final int resourceId2131886586 = 2131886586;
    public static final int resourceId2131886587 = 2131886587;
    public static final int resourceId2131886588 = 2131886588;
    public static final int resourceId2131886589 = 2131886589;
    public static final int resourceId2131886590 = 2131886590;
    public static final int resourceId2131886591 = 2131886591;
    public static final int resourceId2131886592 = 2131886592;
    public static final int resourceId2131886593 = 2131886593;
    public static final int resourceId2131886595 = 2131886595;
    public static final int resourceId2131886596 = 2131886596;
    public static final int resourceId2131886597 = 2131886597;
    public static final int resourceId2131886598 = 2131886598;
    public static final int resourceId2131886600 = 2131886600;
    public static final int resourceId2131886602 = 2131886602;
    public static final int resourceId2131886603 = 2131886603;
    public static final int resourceId2131886604 = 2131886604;
    public static final int resourceId2131886605 = 2131886605;
    public static final int resourceId2131886607 = 2131886607;
    public static final int resourceId2131886608 = 2131886608;
    public static final int resourceId2131886609 = 2131886609;
    public static final int resourceId2131886619 = 2131886619;
    public static final int resourceId2131886626 = 2131886626;
    public static final int resourceId2131886631 = 2131886631;
    public static final int resourceId2131886632 = 2131886632;
    public static final int resourceId2131886639 = 2131886639;
    public static final int resourceId2131886642 = 2131886642;
    public static final int resourceId2131886644 = 2131886644;
    public static final int resourceId2131886645 = 2131886645;
    public static final int resourceId2131886646 = 2131886646;
    public static final int resourceId2131886652 = 2131886652;
    public static final int resourceId2131886653 = 2131886653;
    public static final int resourceId2131886655 = 2131886655;
    public static final int resourceId2131886656 = 2131886656;
    public static final int resourceId2131886657 = 2131886657;
    public static final int resourceId2131886658 = 2131886658;
    public static final int resourceId2131886659 = 2131886659;
    public static final int resourceId2131886660 = 2131886660;
    public static final int resourceId2131886662 = 2131886662;
    /**
     * The values jump from 2131886662 to 2131886689. Code that reads these fields by name is not
     * affected by the gap.
     */
    public static final int resourceId2131886689 = 2131886689;
    public static final int resourceId2131886690 = 2131886690;
    public static final int resourceId2131886691 = 2131886691;
    public static final int resourceId2131886692 = 2131886692;
    public static final int resourceId2131886693 = 2131886693;
    public static final int resourceId2131886694 = 2131886694;
    public static final int resourceId2131886695 = 2131886695;
    public static final int resourceId2131886698 = 2131886698;
    public static final int resourceId2131886699 = 2131886699;
    public static final int resourceId2131886700 = 2131886700;
    public static final int resourceId2131886701 = 2131886701;
    public static final int resourceId2131886702 = 2131886702;
    public static final int resourceId2131886703 = 2131886703;
    public static final int resourceId2131886704 = 2131886704;
    public static final int resourceId2131886706 = 2131886706;
    public static final int resourceId2131886719 = 2131886719;
    public static final int resourceId2131886720 = 2131886720;
    public static final int resourceId2131886722 = 2131886722;
    public static final int resourceId2131886723 = 2131886723;
    public static final int resourceId2131886724 = 2131886724;
    public static final int resourceId2131886725 = 2131886725;
    public static final int resourceId2131886726 = 2131886726;
    public static final int resourceId2131886727 = 2131886727;
    public static final int resourceId2131886728 = 2131886728;
    public static final int resourceId2131886729 = 2131886729;
    public static final int resourceId2131886730 = 2131886730;
    public static final int resourceId2131886731 = 2131886731;
    public static final int resourceId2131886741 = 2131886741;
    public static final int resourceId2131886742 = 2131886742;
    public static final int resourceId2131886744 = 2131886744;
    public static final int resourceId2131886745 = 2131886745;
    public static final int resourceId2131886746 = 2131886746;
    public static final int resourceId2131886747 = 2131886747;
    public static final int resourceId2131886748 = 2131886748;
    public static final int resourceId2131886749 = 2131886749;
    public static final int resourceId2131886750 = 2131886750;
    public static final int resourceId2131886751 = 2131886751;
    public static final int resourceId2131886753 = 2131886753;
    public static final int resourceId2131886754 = 2131886754;
    public static final int resourceId2131886755 = 2131886755;
    public static final int resourceId2131886760 = 2131886760;
    public static final int resourceId2131886765 = 2131886765;
    public static final int resourceId2131886767 = 2131886767;
    public static final int resourceId2131886768 = 2131886768;
    public static final int resourceId2131886769 = 2131886769;
    public static final int resourceId2131886770 = 2131886770;
    public static final int resourceId2131886771 = 2131886771;
    public static final int resourceId2131886772 = 2131886772;
    public static final int resourceId2131886777 = 2131886777;
    public static final int resourceId2131886782 = 2131886782;
    public static final int resourceId2131886783 = 2131886783;
    public static final int resourceId2131886784 = 2131886784;
    public static final int resourceId2131886785 = 2131886785;
    public static final int resourceId2131886786 = 2131886786;
    public static final int resourceId2131886787 = 2131886787;
    public static final int resourceId2131886788 = 2131886788;
    public static final int resourceId2131886789 = 2131886789;
    public static final int resourceId2131886790 = 2131886790;
    public static final int resourceId2131886791 = 2131886791;
    public static final int resourceId2131886792 = 2131886792;
    public static final int resourceId2131886793 = 2131886793;
    public static final int resourceId2131886794 = 2131886794;
    public static final int resourceId2131886795 = 2131886795;
    public static final int resourceId2131886796 = 2131886796;
    public static final int resourceId2131886797 = 2131886797;
    public static final int resourceId2131886803 = 2131886803;
    public static final int resourceId2131886804 = 2131886804;
    public static final int resourceId2131886805 = 2131886805;
    public static final int resourceId2131886806 = 2131886806;
    public static final int resourceId2131886807 = 2131886807;
    public static final int resourceId2131886808 = 2131886808;
    public static final int resourceId2131886809 = 2131886809;
    public static final int resourceId2131886810 = 2131886810;
    public static final int resourceId2131886812 = 2131886812;
    public static final int resourceId2131886815 = 2131886815;
    public static final int resourceId2131886816 = 2131886816;
    public static final int resourceId2131886818 = 2131886818;
    /**
     * There is a gap from 2131886818 up to this value. Code that needs one of the skipped numbers
     * cannot get it from this class.
     */
    public static final int resourceId2131886833 = 2131886833;
    public static final int resourceId2131886842 = 2131886842;
    public static final int resourceId2131886844 = 2131886844;
    public static final int resourceId2131886853 = 2131886853;
    public static final int resourceId2131886854 = 2131886854;
    public static final int resourceId2131886855 = 2131886855;
    public static final int resourceId2131886858 = 2131886858;
    public static final int resourceId2131886861 = 2131886861;
    public static final int resourceId2131886862 = 2131886862;
    public static final int resourceId2131886863 = 2131886863;
    public static final int resourceId2131886864 = 2131886864;
    public static final int resourceId2131886865 = 2131886865;
    public static final int resourceId2131886866 = 2131886866;
    public static final int resourceId2131886867 = 2131886867;
    public static final int resourceId2131886868 = 2131886868;
    public static final int resourceId2131886869 = 2131886869;
    public static final int resourceId2131886870 = 2131886870;
    public static final int resourceId2131886871 = 2131886871;
    public static final int resourceId2131886872 = 2131886872;
    public static final int resourceId2131886873 = 2131886873;
    public static final int resourceId2131886874 = 2131886874;
    public static final int resourceId2131886875 = 2131886875;
    public static final int resourceId2131886876 = 2131886876;
    public static final int resourceId2131886877 = 2131886877;
    public static final int resourceId2131886878 = 2131886878;
    public static final int resourceId2131886879 = 2131886879;
    public static final int resourceId2131886880 = 2131886880;
    public static final int resourceId2131886881 = 2131886881;
    public static final int resourceId2131886882 = 2131886882;
    public static final int resourceId2131886886 = 2131886886;
    public static final int resourceId2131886888 = 2131886888;
    public static final int resourceId2131886889 = 2131886889;
    public static final int resourceId2131886898 = 2131886898;
    public static final int resourceId2131886899 = 2131886899;
    public static final int resourceId2131886902 = 2131886902;
    public static final int resourceId2131886903 = 2131886903;
    public static final int resourceId2131886908 = 2131886908;
    public static final int resourceId2131886909 = 2131886909;
    public static final int resourceId2131886911 = 2131886911;
    public static final int resourceId2131886917 = 2131886917;
    public static final int resourceId2131886920 = 2131886920;
    public static final int resourceId2131886925 = 2131886925;
    public static final int resourceId2131886926 = 2131886926;
    public static final int resourceId2131886930 = 2131886930;
    public static final int resourceId2131886931 = 2131886931;
    public static final int resourceId2131886935 = 2131886935;
    public static final int resourceId2131886941 = 2131886941;
    public static final int resourceId2131886942 = 2131886942;
    public static final int resourceId2131886943 = 2131886943;
    public static final int resourceId2131886949 = 2131886949;
    public static final int resourceId2131886953 = 2131886953;
    public static final int resourceId2131886954 = 2131886954;
    public static final int resourceId2131886955 = 2131886955;
    public static final int resourceId2131886956 = 2131886956;
    public static final int resourceId2131886966 = 2131886966;
    public static final int resourceId2131886967 = 2131886967;
    public static final int resourceId2131886968 = 2131886968;
    public static final int resourceId2131886971 = 2131886971;
    public static final int resourceId2131886972 = 2131886972;
    public static final int resourceId2131886974 = 2131886974;
    public static final int resourceId2131886976 = 2131886976;
    public static final int resourceId2131886977 = 2131886977;
    public static final int resourceId2131886978 = 2131886978;
    public static final int resourceId2131886985 = 2131886985;
    public static final int resourceId2131886986 = 2131886986;
    /**
     * This is the largest value in the class. Code that takes the last field as an upper bound
     * would need updating if a higher field is added after it.
     */
    public static final int resourceId2131886987 = 2131886987;
}

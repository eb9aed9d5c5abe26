package app.resources;

/**
 * Each constant's decimal value is the same number written in hex by its name. For example,
 * 0x7f0a0000 is 2131361792, and adding 0xb6 (182) gives 2131361974, the value of id7f0a00b6. Every
 * value here shares the top half 0x7f0a and differs only in the low four hex digits. When editing,
 * keep name and value in step so the name still gives the number without converting anything.
 */
public final class ViewIds {
    /**
     * These are compile-time constant ints, so Java copies each value into every class that reads
     * it. Changing a value here has no effect on classes compiled earlier until they are
     * recompiled. Renaming a field breaks every source file that names it.
     */
    public static final int id7f0a00b6 = 2131361974;
    public static final int id7f0a0117 = 2131362071;
    public static final int id7f0a01a6 = 2131362214;
    public static final int id7f0a0206 = 2131362310;
    public static final int id7f0a0250 = 2131362384;
    public static final int id7f0a02a2 = 2131362466;
    public static final int id7f0a0302 = 2131362562;
    public static final int id7f0a0377 = 2131362679;

    public static final int id7f0a00b7 = 2131361975;
    public static final int id7f0a0118 = 2131362072;
    public static final int id7f0a01b9 = 2131362233;
    public static final int id7f0a020b = 2131362315;
    public static final int id7f0a0252 = 2131362386;
    public static final int id7f0a02a3 = 2131362467;
    public static final int id7f0a0303 = 2131362563;
    public static final int id7f0a037b = 2131362683;

    public static final int id7f0a00b8 = 2131361976;
    public static final int id7f0a0119 = 2131362073;
    public static final int id7f0a01ba = 2131362234;
    public static final int id7f0a020c = 2131362316;
    public static final int id7f0a0253 = 2131362387;
    public static final int id7f0a02a4 = 2131362468;
    public static final int id7f0a0305 = 2131362565;
    public static final int id7f0a037c = 2131362684;

    public static final int id7f0a00b9 = 2131361977;
    public static final int id7f0a011a = 2131362074;
    public static final int id7f0a01bb = 2131362235;
    public static final int id7f0a020f = 2131362319;
    public static final int id7f0a0254 = 2131362388;
    public static final int id7f0a02a5 = 2131362469;
    public static final int id7f0a0307 = 2131362567;
    public static final int id7f0a037d = 2131362685;

    public static final int id7f0a00ba = 2131361978;
    public static final int id7f0a011b = 2131362075;
    public static final int id7f0a01bc = 2131362236;
    public static final int id7f0a0210 = 2131362320;
    public static final int id7f0a0255 = 2131362389;
    public static final int id7f0a02a6 = 2131362470;
    public static final int id7f0a0308 = 2131362568;
    public static final int id7f0a037e = 2131362686;

    public static final int id7f0a00bb = 2131361979;
    public static final int id7f0a011f = 2131362079;
    public static final int id7f0a01bd = 2131362237;
    public static final int id7f0a0213 = 2131362323;
    public static final int id7f0a0256 = 2131362390;
    public static final int id7f0a02a7 = 2131362471;
    public static final int id7f0a0309 = 2131362569;
    public static final int id7f0a037f = 2131362687;

    public static final int id7f0a00bd = 2131361981;
    public static final int id7f0a0120 = 2131362080;
    public static final int id7f0a01c0 = 2131362240;
    public static final int id7f0a0214 = 2131362324;
    public static final int id7f0a0257 = 2131362391;
    public static final int id7f0a02a8 = 2131362472;
    public static final int id7f0a030a = 2131362570;
    public static final int id7f0a0380 = 2131362688;

    public static final int id7f0a00be = 2131361982;
    public static final int id7f0a0126 = 2131362086;
    public static final int id7f0a01c1 = 2131362241;
    public static final int id7f0a0215 = 2131362325;
    public static final int id7f0a0258 = 2131362392;
    public static final int id7f0a02a9 = 2131362473;
    public static final int id7f0a030b = 2131362571;
    public static final int id7f0a0381 = 2131362689;

    public static final int id7f0a00bf = 2131361983;
    public static final int id7f0a0128 = 2131362088;
    public static final int id7f0a01c4 = 2131362244;
    public static final int id7f0a0216 = 2131362326;
    public static final int id7f0a025a = 2131362394;
    public static final int id7f0a02aa = 2131362474;
    public static final int id7f0a030c = 2131362572;
    public static final int id7f0a0382 = 2131362690;

    public static final int id7f0a00c0 = 2131361984;
    public static final int id7f0a0129 = 2131362089;
    public static final int id7f0a01c5 = 2131362245;
    public static final int id7f0a021d = 2131362333;
    public static final int id7f0a025b = 2131362395;
    public static final int id7f0a02ab = 2131362475;
    public static final int id7f0a030d = 2131362573;
    public static final int id7f0a0383 = 2131362691;

    public static final int id7f0a00c1 = 2131361985;
    public static final int id7f0a012a = 2131362090;
    public static final int id7f0a01c7 = 2131362247;
    public static final int id7f0a021e = 2131362334;
    public static final int id7f0a025c = 2131362396;
    public static final int id7f0a02b6 = 2131362486;
    public static final int id7f0a0310 = 2131362576;
    public static final int id7f0a0385 = 2131362693;

    public static final int id7f0a00c2 = 2131361986;
    public static final int id7f0a012b = 2131362091;
    public static final int id7f0a01c8 = 2131362248;
    public static final int id7f0a021f = 2131362335;
    public static final int id7f0a025d = 2131362397;
    public static final int id7f0a02bc = 2131362492;
    public static final int id7f0a0311 = 2131362577;
    public static final int id7f0a0386 = 2131362694;

    public static final int id7f0a00c3 = 2131361987;
    public static final int id7f0a012c = 2131362092;
    public static final int id7f0a01ce = 2131362254;
    public static final int id7f0a0222 = 2131362338;
    public static final int id7f0a025e = 2131362398;
    public static final int id7f0a02be = 2131362494;
    public static final int id7f0a0313 = 2131362579;
    public static final int id7f0a0387 = 2131362695;

    public static final int id7f0a00c4 = 2131361988;
    public static final int id7f0a012d = 2131362093;
    public static final int id7f0a01cf = 2131362255;
    public static final int id7f0a0223 = 2131362339;
    public static final int id7f0a0260 = 2131362400;
    public static final int id7f0a02bf = 2131362495;
    public static final int id7f0a032b = 2131362603;
    public static final int id7f0a0388 = 2131362696;

    public static final int id7f0a00c5 = 2131361989;
    public static final int id7f0a012f = 2131362095;
    public static final int id7f0a01d0 = 2131362256;
    public static final int id7f0a0224 = 2131362340;
    public static final int id7f0a0261 = 2131362401;
    public static final int id7f0a02c0 = 2131362496;
    public static final int id7f0a032c = 2131362604;
    public static final int id7f0a0389 = 2131362697;

    public static final int id7f0a00c6 = 2131361990;
    public static final int id7f0a0130 = 2131362096;
    public static final int id7f0a01d2 = 2131362258;
    public static final int id7f0a0227 = 2131362343;
    public static final int id7f0a0267 = 2131362407;
    public static final int id7f0a02c1 = 2131362497;
    public static final int id7f0a032d = 2131362605;
    public static final int id7f0a038a = 2131362698;

    public static final int id7f0a00c7 = 2131361991;
    public static final int id7f0a0133 = 2131362099;
    public static final int id7f0a01d3 = 2131362259;
    public static final int id7f0a0229 = 2131362345;
    public static final int id7f0a0268 = 2131362408;
    public static final int id7f0a02c2 = 2131362498;
    public static final int id7f0a032e = 2131362606;
    public static final int id7f0a038b = 2131362699;

    public static final int id7f0a00c8 = 2131361992;
    public static final int id7f0a013d = 2131362109;
    public static final int id7f0a01d4 = 2131362260;
    public static final int id7f0a022a = 2131362346;
    public static final int id7f0a0269 = 2131362409;
    public static final int id7f0a02c9 = 2131362505;
    public static final int id7f0a032f = 2131362607;
    public static final int id7f0a038c = 2131362700;

    public static final int id7f0a00c9 = 2131361993;
    public static final int id7f0a0147 = 2131362119;
    public static final int id7f0a01d5 = 2131362261;
    public static final int id7f0a022b = 2131362347;
    public static final int id7f0a026a = 2131362410;
    public static final int id7f0a02cb = 2131362507;
    public static final int id7f0a0330 = 2131362608;
    public static final int id7f0a038d = 2131362701;

    public static final int id7f0a00ca = 2131361994;
    public static final int id7f0a0148 = 2131362120;
    public static final int id7f0a01d6 = 2131362262;
    public static final int id7f0a022c = 2131362348;
    public static final int id7f0a026b = 2131362411;
    public static final int id7f0a02cc = 2131362508;
    public static final int id7f0a0331 = 2131362609;
    public static final int id7f0a038e = 2131362702;

    public static final int id7f0a00cc = 2131361996;
    public static final int id7f0a014d = 2131362125;
    public static final int id7f0a01d7 = 2131362263;
    public static final int id7f0a022d = 2131362349;
    public static final int id7f0a026d = 2131362413;
    public static final int id7f0a02ce = 2131362510;
    public static final int id7f0a0332 = 2131362610;
    public static final int id7f0a038f = 2131362703;

    public static final int id7f0a00ce = 2131361998;
    public static final int id7f0a0153 = 2131362131;
    public static final int id7f0a01d8 = 2131362264;
    public static final int id7f0a022e = 2131362350;
    public static final int id7f0a026e = 2131362414;
    public static final int id7f0a02d2 = 2131362514;
    public static final int id7f0a0336 = 2131362614;
    public static final int id7f0a0390 = 2131362704;

    public static final int id7f0a00cf = 2131361999;
    public static final int id7f0a0154 = 2131362132;
    public static final int id7f0a01d9 = 2131362265;
    public static final int id7f0a022f = 2131362351;
    public static final int id7f0a0272 = 2131362418;
    public static final int id7f0a02d3 = 2131362515;
    public static final int id7f0a0337 = 2131362615;
    public static final int id7f0a0391 = 2131362705;

    public static final int id7f0a00d0 = 2131362000;
    public static final int id7f0a0155 = 2131362133;
    public static final int id7f0a01da = 2131362266;
    public static final int id7f0a0230 = 2131362352;
    public static final int id7f0a0273 = 2131362419;
    public static final int id7f0a02d4 = 2131362516;
    public static final int id7f0a0338 = 2131362616;
    public static final int id7f0a0392 = 2131362706;

    public static final int id7f0a00d1 = 2131362001;
    public static final int id7f0a0156 = 2131362134;
    public static final int id7f0a01db = 2131362267;
    public static final int id7f0a0231 = 2131362353;
    public static final int id7f0a0274 = 2131362420;
    public static final int id7f0a02e2 = 2131362530;
    public static final int id7f0a0339 = 2131362617;
    public static final int id7f0a0393 = 2131362707;

    public static final int id7f0a00d2 = 2131362002;
    public static final int id7f0a0158 = 2131362136;
    public static final int id7f0a01dc = 2131362268;
    public static final int id7f0a0232 = 2131362354;
    public static final int id7f0a0275 = 2131362421;
    public static final int id7f0a02e3 = 2131362531;
    public static final int id7f0a033b = 2131362619;
    public static final int id7f0a0394 = 2131362708;

    /**
     * This block has nine fields where the blocks above have eight, because it starts with a
     * smaller value, 0x7f0a0007 (2131361799). It is the lowest value in the class; nothing else
     * lies below 0x7f0a0029.
     */
    public static final int id7f0a0007 = 2131361799;
    public static final int id7f0a00d3 = 2131362003;
    public static final int id7f0a0159 = 2131362137;
    public static final int id7f0a01dd = 2131362269;
    public static final int id7f0a0233 = 2131362355;
    public static final int id7f0a0276 = 2131362422;
    public static final int id7f0a02e5 = 2131362533;
    public static final int id7f0a0345 = 2131362629;
    public static final int id7f0a0395 = 2131362709;

    public static final int id7f0a0029 = 2131361833;
    public static final int id7f0a00d4 = 2131362004;
    public static final int id7f0a015a = 2131362138;
    public static final int id7f0a01e0 = 2131362272;
    public static final int id7f0a0234 = 2131362356;
    public static final int id7f0a0277 = 2131362423;
    public static final int id7f0a02e6 = 2131362534;
    public static final int id7f0a0346 = 2131362630;
    public static final int id7f0a0396 = 2131362710;

    public static final int id7f0a002a = 2131361834;
    public static final int id7f0a00d5 = 2131362005;
    public static final int id7f0a015b = 2131362139;
    public static final int id7f0a01e1 = 2131362273;
    public static final int id7f0a0235 = 2131362357;
    public static final int id7f0a0278 = 2131362424;
    public static final int id7f0a02e7 = 2131362535;
    public static final int id7f0a0347 = 2131362631;
    public static final int id7f0a0397 = 2131362711;

    public static final int id7f0a0033 = 2131361843;
    public static final int id7f0a00d6 = 2131362006;
    public static final int id7f0a015e = 2131362142;
    public static final int id7f0a01e2 = 2131362274;
    public static final int id7f0a0236 = 2131362358;
    public static final int id7f0a0279 = 2131362425;
    public static final int id7f0a02e8 = 2131362536;
    public static final int id7f0a0349 = 2131362633;
    public static final int id7f0a039a = 2131362714;

    public static final int id7f0a003e = 2131361854;
    public static final int id7f0a00d7 = 2131362007;
    public static final int id7f0a0160 = 2131362144;
    public static final int id7f0a01e3 = 2131362275;
    public static final int id7f0a0237 = 2131362359;
    public static final int id7f0a027c = 2131362428;
    public static final int id7f0a02e9 = 2131362537;
    public static final int id7f0a034a = 2131362634;
    public static final int id7f0a039f = 2131362719;

    public static final int id7f0a0045 = 2131361861;
    public static final int id7f0a00d8 = 2131362008;
    public static final int id7f0a0161 = 2131362145;
    public static final int id7f0a01e4 = 2131362276;
    public static final int id7f0a0238 = 2131362360;
    public static final int id7f0a027d = 2131362429;
    public static final int id7f0a02ea = 2131362538;
    public static final int id7f0a034b = 2131362635;
    public static final int id7f0a03a0 = 2131362720;

    /**
     * Values from here are spaced unevenly, for example 0x7f0a0085 then 0x7f0a0089. The gaps are
     * numbers that no field here uses, not a rule to keep.
     */
    public static final int id7f0a007b = 2131361915;
    public static final int id7f0a00d9 = 2131362009;
    public static final int id7f0a0162 = 2131362146;
    public static final int id7f0a01e5 = 2131362277;
    public static final int id7f0a0239 = 2131362361;
    public static final int id7f0a027e = 2131362430;
    public static final int id7f0a02ec = 2131362540;
    public static final int id7f0a034d = 2131362637;
    public static final int id7f0a03a1 = 2131362721;

    public static final int id7f0a007c = 2131361916;
    public static final int id7f0a00da = 2131362010;
    public static final int id7f0a016d = 2131362157;
    public static final int id7f0a01e6 = 2131362278;
    public static final int id7f0a023a = 2131362362;
    public static final int id7f0a027f = 2131362431;
    public static final int id7f0a02ed = 2131362541;
    public static final int id7f0a034e = 2131362638;
    public static final int id7f0a03a2 = 2131362722;

    public static final int id7f0a007d = 2131361917;
    public static final int id7f0a00db = 2131362011;
    public static final int id7f0a016e = 2131362158;
    public static final int id7f0a01e7 = 2131362279;
    public static final int id7f0a023b = 2131362363;
    public static final int id7f0a0282 = 2131362434;
    public static final int id7f0a02ef = 2131362543;
    public static final int id7f0a034f = 2131362639;
    public static final int id7f0a03a4 = 2131362724;

    public static final int id7f0a007e = 2131361918;
    public static final int id7f0a00dc = 2131362012;
    public static final int id7f0a016f = 2131362159;
    public static final int id7f0a01ea = 2131362282;
    public static final int id7f0a023c = 2131362364;
    public static final int id7f0a0283 = 2131362435;
    public static final int id7f0a02f0 = 2131362544;
    public static final int id7f0a035f = 2131362655;
    public static final int id7f0a03a8 = 2131362728;

    public static final int id7f0a007f = 2131361919;
    public static final int id7f0a00dd = 2131362013;
    public static final int id7f0a0172 = 2131362162;
    public static final int id7f0a01eb = 2131362283;
    public static final int id7f0a023d = 2131362365;
    public static final int id7f0a0285 = 2131362437;
    public static final int id7f0a02f1 = 2131362545;
    public static final int id7f0a0361 = 2131362657;
    public static final int id7f0a03a9 = 2131362729;

    public static final int id7f0a0080 = 2131361920;
    public static final int id7f0a00e2 = 2131362018;
    public static final int id7f0a0175 = 2131362165;
    public static final int id7f0a01ec = 2131362284;
    public static final int id7f0a023f = 2131362367;
    public static final int id7f0a0289 = 2131362441;
    public static final int id7f0a02f2 = 2131362546;
    public static final int id7f0a0362 = 2131362658;
    public static final int id7f0a03aa = 2131362730;

    public static final int id7f0a0081 = 2131361921;
    public static final int id7f0a00e3 = 2131362019;
    public static final int id7f0a0176 = 2131362166;
    public static final int id7f0a01ed = 2131362285;
    public static final int id7f0a0240 = 2131362368;
    public static final int id7f0a028b = 2131362443;
    public static final int id7f0a02f3 = 2131362547;
    public static final int id7f0a0363 = 2131362659;
    public static final int id7f0a03ab = 2131362731;

    public static final int id7f0a0082 = 2131361922;
    public static final int id7f0a00e5 = 2131362021;
    public static final int id7f0a0177 = 2131362167;
    public static final int id7f0a01ee = 2131362286;
    public static final int id7f0a0241 = 2131362369;
    public static final int id7f0a028c = 2131362444;
    public static final int id7f0a02f4 = 2131362548;
    public static final int id7f0a0364 = 2131362660;
    public static final int id7f0a03ac = 2131362732;

    /**
     * From this block on, the last column stops at 0x7f0a0366 and later rows have eight fields.
     * The highest value in the class, 0x7f0a03ac (2131362732), is in the block above.
     */
    public static final int id7f0a0083 = 2131361923;
    public static final int id7f0a00f2 = 2131362034;
    public static final int id7f0a0179 = 2131362169;
    public static final int id7f0a01ef = 2131362287;
    public static final int id7f0a0242 = 2131362370;
    public static final int id7f0a028d = 2131362445;
    public static final int id7f0a02f5 = 2131362549;
    public static final int id7f0a0366 = 2131362662;

    public static final int id7f0a0084 = 2131361924;
    public static final int id7f0a00ff = 2131362047;
    public static final int id7f0a017a = 2131362170;
    public static final int id7f0a01f1 = 2131362289;
    public static final int id7f0a0243 = 2131362371;
    public static final int id7f0a028e = 2131362446;
    public static final int id7f0a02f6 = 2131362550;
    public static final int id7f0a0368 = 2131362664;

    public static final int id7f0a0085 = 2131361925;
    public static final int id7f0a0100 = 2131362048;
    public static final int id7f0a017b = 2131362171;
    public static final int id7f0a01f2 = 2131362290;
    public static final int id7f0a0245 = 2131362373;
    public static final int id7f0a028f = 2131362447;
    public static final int id7f0a02f7 = 2131362551;
    public static final int id7f0a0369 = 2131362665;

    public static final int id7f0a0089 = 2131361929;
    public static final int id7f0a0102 = 2131362050;
    public static final int id7f0a017c = 2131362172;
    public static final int id7f0a01f4 = 2131362292;
    public static final int id7f0a0246 = 2131362374;
    public static final int id7f0a0290 = 2131362448;
    public static final int id7f0a02f8 = 2131362552;
    public static final int id7f0a036a = 2131362666;

    public static final int id7f0a008a = 2131361930;
    public static final int id7f0a0106 = 2131362054;
    public static final int id7f0a0181 = 2131362177;
    public static final int id7f0a01f5 = 2131362293;
    public static final int id7f0a0247 = 2131362375;
    public static final int id7f0a0293 = 2131362451;
    public static final int id7f0a02f9 = 2131362553;
    public static final int id7f0a036b = 2131362667;

    public static final int id7f0a0099 = 2131361945;
    public static final int id7f0a0107 = 2131362055;
    public static final int id7f0a0198 = 2131362200;
    public static final int id7f0a01f6 = 2131362294;
    public static final int id7f0a0248 = 2131362376;
    public static final int id7f0a0299 = 2131362457;
    public static final int id7f0a02fa = 2131362554;
    public static final int id7f0a036c = 2131362668;

    public static final int id7f0a009f = 2131361951;
    public static final int id7f0a0108 = 2131362056;
    public static final int id7f0a019c = 2131362204;
    public static final int id7f0a01f9 = 2131362297;
    public static final int id7f0a0249 = 2131362377;
    public static final int id7f0a029a = 2131362458;
    public static final int id7f0a02fb = 2131362555;
    public static final int id7f0a036d = 2131362669;

    public static final int id7f0a00a0 = 2131361952;
    public static final int id7f0a010d = 2131362061;
    public static final int id7f0a019e = 2131362206;
    public static final int id7f0a01fa = 2131362298;
    public static final int id7f0a024a = 2131362378;
    public static final int id7f0a029b = 2131362459;
    public static final int id7f0a02fd = 2131362557;
    public static final int id7f0a036e = 2131362670;

    public static final int id7f0a00a1 = 2131361953;
    public static final int id7f0a010e = 2131362062;
    public static final int id7f0a019f = 2131362207;
    public static final int id7f0a01ff = 2131362303;
    public static final int id7f0a024b = 2131362379;
    public static final int id7f0a029c = 2131362460;
    public static final int id7f0a02fe = 2131362558;
    public static final int id7f0a036f = 2131362671;

    public static final int id7f0a00a2 = 2131361954;
    public static final int id7f0a010f = 2131362063;
    public static final int id7f0a01a0 = 2131362208;
    public static final int id7f0a0202 = 2131362306;
    public static final int id7f0a024d = 2131362381;
    public static final int id7f0a029d = 2131362461;
    public static final int id7f0a02ff = 2131362559;
    public static final int id7f0a0370 = 2131362672;

    public static final int id7f0a00a3 = 2131361955;
    public static final int id7f0a0110 = 2131362064;
    public static final int id7f0a01a3 = 2131362211;
    public static final int id7f0a0203 = 2131362307;
    public static final int id7f0a024e = 2131362382;
    public static final int id7f0a029f = 2131362463;
    public static final int id7f0a0300 = 2131362560;
    public static final int id7f0a0372 = 2131362674;

    /**
     * The lowest-numbered field of the first column appears only in this last block; position in
     * the file does not follow value.
     */
    public static final int id7f0a00ae = 2131361966;
    public static final int id7f0a0114 = 2131362068;
    public static final int id7f0a01a5 = 2131362213;
    public static final int id7f0a0204 = 2131362308;
    public static final int id7f0a024f = 2131362383;
    public static final int id7f0a02a1 = 2131362465;
    public static final int id7f0a0301 = 2131362561;
    public static final int id7f0a0373 = 2131362675;
}

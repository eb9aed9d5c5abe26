package app.resources;

/**
 * Holds fixed integer ids, one per name. The fields are compile-time constants, so javac copies
 * each value into every class that reads it. Changing a value only takes effect in callers that
 * are recompiled.
 */
public final class ResourceIds {
  /**
   * Ids are not contiguous, so never compute one from another by adding an offset. resourceIdA is
   * 2131558476 and resourceIdB is 2131558477, but resourceIdC is 2131558479, which skips
   * 2131558478.
   */
  public static final int resourceIdA = 2131558476;
  /**
   * Each Alt id sits in a separate range from its base id. resourceIdAAlt is 2131558556 while
   * resourceIdA is 2131558476, so a base id and its Alt can't be told apart by their low digits.
   */
  public static final int resourceIdAAlt = 2131558556;
  public static final int resourceIdB = 2131558477;
  public static final int resourceIdBAlt = 2131558557;
  public static final int resourceIdC = 2131558479;
  public static final int resourceIdCAlt = 2131558558;
  public static final int resourceIdD = 2131558480;
  public static final int resourceIdDAlt = 2131558559;
  public static final int resourceIdE = 2131558481;
  public static final int resourceIdEAlt = 2131558560;
  public static final int resourceIdF = 2131558483;
  public static final int resourceIdFAlt = 2131558561;
  public static final int resourceIdG = 2131558484;
  public static final int resourceIdGAlt = 2131558562;
  /**
   * The Alt ids jump here. resourceIdGAlt is 2131558562 but resourceIdHAlt is 2131558590, a gap of
   * 28, so Alt ids can't be indexed by letter position either.
   */
  public static final int resourceIdH = 2131558485;
  public static final int resourceIdHAlt = 2131558590;
  public static final int resourceIdI = 2131558486;
  public static final int resourceIdIAlt = 2131558591;
  public static final int resourceIdJ = 2131558487;
  public static final int resourceIdJAlt = 2131558592;
  public static final int resourceIdK = 2131558488;
  public static final int resourceIdKAlt = 2131558593;
  public static final int resourceIdL = 2131558490;
  public static final int resourceIdLAlt = 2131558594;
  public static final int resourceIdM = 2131558491;
  public static final int resourceIdMAlt = 2131558595;
  public static final int resourceIdN = 2131558492;
  public static final int resourceIdNAlt = 2131558596;
  public static final int resourceIdO = 2131558498;
  public static final int resourceIdOAlt = 2131558597;
  public static final int resourceIdP = 2131558499;
  public static final int resourceIdPAlt = 2131558598;
  public static final int resourceIdQ = 2131558500;
  public static final int resourceIdQAlt = 2131558599;
  public static final int resourceIdR = 2131558501;
  public static final int resourceIdRAlt = 2131558600;
  public static final int resourceIdS = 2131558502;
  public static final int resourceIdSAlt = 2131558601;
  public static final int resourceIdT = 2131558503;
  public static final int resourceIdTAlt = 2131558602;
  public static final int resourceIdU = 2131558504;
  public static final int resourceIdUAlt = 2131558603;
  public static final int resourceIdV = 2131558505;
  public static final int resourceIdVAlt = 2131558604;
  public static final int resourceIdW = 2131558506;
  public static final int resourceIdWAlt = 2131558605;
  /**
   * resourceIdX is 2131558526, a jump of 20 from resourceIdW at 2131558506.
   */
  public static final int resourceIdX = 2131558526;
  public static final int resourceIdXAlt = 2131558606;
  public static final int resourceIdY = 2131558527;
  public static final int resourceIdYAlt = 2131558607;
  public static final int resourceIdZ = 2131558528;
  public static final int resourceIdZAlt = 2131558608;
  /**
   * Lowercase base ids are lower than every uppercase id. resourceIdLowerA is 2131558428, below
   * resourceIdA at 2131558476, so comparing values says nothing about case or letter order.
   */
  public static final int resourceIdLowerA = 2131558428;
  public static final int resourceIdLowerAAlt = 2131558529;
  /**
   * Only lowercase a through k have a Third id. Code that loops over letters must not expect
   * resourceIdLowerLThird or any later Third to exist.
   */
  public static final int resourceIdLowerAThird = 2131558609;
  public static final int resourceIdLowerB = 2131558429;
  public static final int resourceIdLowerBAlt = 2131558530;
  public static final int resourceIdLowerBThird = 2131558610;
  public static final int resourceIdLowerC = 2131558430;
  public static final int resourceIdLowerCAlt = 2131558531;
  public static final int resourceIdLowerCThird = 2131558611;
  public static final int resourceIdLowerD = 2131558431;
  public static final int resourceIdLowerDAlt = 2131558532;
  public static final int resourceIdLowerDThird = 2131558612;
  public static final int resourceIdLowerE = 2131558432;
  public static final int resourceIdLowerEAlt = 2131558533;
  public static final int resourceIdLowerEThird = 2131558613;
  public static final int resourceIdLowerF = 2131558453;
  public static final int resourceIdLowerFAlt = 2131558534;
  public static final int resourceIdLowerFThird = 2131558614;
  public static final int resourceIdLowerG = 2131558455;
  public static final int resourceIdLowerGAlt = 2131558535;
  public static final int resourceIdLowerGThird = 2131558615;
  public static final int resourceIdLowerH = 2131558456;
  public static final int resourceIdLowerHAlt = 2131558536;
  /**
   * The Third ids stop being consecutive from h on: 2131558617, 2131558622, 2131558626,
   * 2131558631.
   */
  public static final int resourceIdLowerHThird = 2131558617;
  public static final int resourceIdLowerI = 2131558457;
  public static final int resourceIdLowerIAlt = 2131558537;
  public static final int resourceIdLowerIThird = 2131558622;
  public static final int resourceIdLowerJ = 2131558458;
  public static final int resourceIdLowerJAlt = 2131558538;
  public static final int resourceIdLowerJThird = 2131558626;
  public static final int resourceIdLowerK = 2131558459;
  public static final int resourceIdLowerKAlt = 2131558539;
  public static final int resourceIdLowerKThird = 2131558631;
  public static final int resourceIdLowerL = 2131558460;
  public static final int resourceIdLowerLAlt = 2131558540;
  public static final int resourceIdLowerM = 2131558461;
  public static final int resourceIdLowerMAlt = 2131558541;
  public static final int resourceIdLowerN = 2131558462;
  public static final int resourceIdLowerNAlt = 2131558542;
  public static final int resourceIdLowerO = 2131558463;
  public static final int resourceIdLowerOAlt = 2131558543;
  public static final int resourceIdLowerP = 2131558464;
  public static final int resourceIdLowerPAlt = 2131558544;
  public static final int resourceIdLowerQ = 2131558465;
  public static final int resourceIdLowerQAlt = 2131558545;
  public static final int resourceIdLowerR = 2131558466;
  public static final int resourceIdLowerRAlt = 2131558546;
  public static final int resourceIdLowerS = 2131558467;
  public static final int resourceIdLowerSAlt = 2131558547;
  public static final int resourceIdLowerT = 2131558468;
  public static final int resourceIdLowerTAlt = 2131558548;
  public static final int resourceIdLowerU = 2131558469;
  public static final int resourceIdLowerUAlt = 2131558549;
  public static final int resourceIdLowerV = 2131558470;
  public static final int resourceIdLowerVAlt = 2131558550;
  /**
   * resourceIdLowerWAlt is 2131558552, which skips 2131558551 after resourceIdLowerVAlt at
   * 2131558550.
   */
  public static final int resourceIdLowerW = 2131558472;
  public static final int resourceIdLowerWAlt = 2131558552;
  public static final int resourceIdLowerX = 2131558473;
  public static final int resourceIdLowerXAlt = 2131558553;
  public static final int resourceIdLowerY = 2131558474;
  public static final int resourceIdLowerYAlt = 2131558554;
  public static final int resourceIdLowerZ = 2131558475;
  public static final int resourceIdLowerZAlt = 2131558555;
}

/*
 * Groups int id constants under one class so other code can name them instead of repeating raw
 * numbers. The first block gives each letter of the alphabet, upper and lower case, a base id and
 * an Alt id, with lowercase a through k also getting a Third id; all of these are int literals.
 * The second block copies fields of R.layout under local names, some spelled like their source and
 * some renamed. There are no methods and no instance state, so callers only read the static
 * fields.
 */
package app.resources;

/**
 * Final with no declared constructor, so it cannot be subclassed, but the implicit public
 * constructor still allows instances; those instances carry nothing, since every field is static.
 */
public final class ResourceIds {
  /**
   * Each field set from an int literal is a constant variable, so the Java compiler copies its
   * value into every class that reads it and it can label a switch case; after changing a number
   * here, every user must be recompiled or it keeps the old value.
   */
  public static final int resourceIdA = 2131558476;
  /**
   * Each uppercase letter is followed by its Alt field; no two literal values in this class are
   * equal, so a value identifies exactly one field and the Alt of one letter never collides with
   * the base of another.
   */
  public static final int resourceIdAAlt = 2131558556;
  public static final int resourceIdB = 2131558477;
  public static final int resourceIdBAlt = 2131558557;
  /**
   * Base values are not evenly spaced: B is 2131558477 but C is 2131558479, so resourceIdA plus 2
   * gives 2131558478, which matches no field; never derive a letter's id by adding an offset, read
   * the named field.
   */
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
  public static final int resourceIdH = 2131558485;
  /**
   * The Alt sequence jumps as well: GAlt is 2131558562 and HAlt is 2131558590, so offset
   * arithmetic breaks for Alt ids too.
   */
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
  public static final int resourceIdX = 2131558526;
  public static final int resourceIdXAlt = 2131558606;
  public static final int resourceIdY = 2131558527;
  public static final int resourceIdYAlt = 2131558607;
  public static final int resourceIdZ = 2131558528;
  public static final int resourceIdZAlt = 2131558608;
  /**
   * Lowercase letters a through k have three fields each, base, Alt and Third, declared in that
   * order.
   */
  public static final int resourceIdLowerA = 2131558428;
  public static final int resourceIdLowerAAlt = 2131558529;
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
   * Third values stop being consecutive from h on: g's Third is 2131558615 and h's is 2131558617,
   * with gaps of up to five after that.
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
  /**
   * From l onward each lowercase letter has only base and Alt fields; code that picks a Third id
   * by letter must handle l through z, which have no such field.
   */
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
   * w and its Alt each skip a value: v is 2131558470 and w is 2131558472, vAlt is 2131558550 and
   * wAlt is 2131558552.
   */
  public static final int resourceIdLowerW = 2131558472;
  public static final int resourceIdLowerWAlt = 2131558552;
  public static final int resourceIdLowerX = 2131558473;
  public static final int resourceIdLowerXAlt = 2131558553;
  public static final int resourceIdLowerY = 2131558474;
  public static final int resourceIdLowerYAlt = 2131558554;
  public static final int resourceIdLowerZ = 2131558475;
  public static final int resourceIdLowerZAlt = 2131558555;
    /**
     * From here every field copies a field of R.layout instead of a literal, so its value follows
     * R, and the distinctness checked for the literals above does not cover these.
     */
    public static final int matchWaitLayout = R.layout.match_wait_layout;
    /**
     * Names mix snake_case copied from the R.layout field, such as dialog_invite_friends, and
     * camelCase renames, such as matchWaitLayout for match_wait_layout; search by the right-hand
     * side when looking up a layout.
     */
    public static final int dialog_invite_friends = R.layout.dialog_invite_friends;
    public static final int dashboard_layout = R.layout.dashboard_layout;
    public static final int fragmentLogos = R.layout.fragment_logos;
    public static final int fragmentPacks = R.layout.fragment_packs;
    public static final int fragment_logo_types_grid = R.layout.fragment_logo_types_grid;
    public static final int fragment_logo_types_list = R.layout.fragment_logo_types_list;
    public static final int item_logo_type_grid = R.layout.item_logo_type_grid;
    public static final int item_logo_type_list = R.layout.item_logo_type_list;
    public static final int layout_pack_types_grid_header = R.layout.layout_pack_types_grid_header;
    public static final int layout_pack_types_grid_header_with_landscape_progressbar = R.layout.layout_pack_types_grid_header_with_landscape_progressbar;
    public static final int layout_see_all_header = R.layout.layout_see_all_header;
    /**
     * logosSubheader and packsSubheader point at logos_subheader and packs_subheader;
     * pack_sub_header further down is a different layout with a similar name.
     */
    public static final int logosSubheader = R.layout.logos_subheader;
    public static final int packTypeItem = R.layout.pack_type_item;
    public static final int packsSubheader = R.layout.packs_subheader;
    public static final int playFragmentLayout = R.layout.play_fragment_layout;
    /**
     * The dialog fields here are renamed, so the local name alone does not give the R.layout name;
     * dialogMessage, for example, holds dialog_message_box.
     */
    public static final int dialogMatchInvite = R.layout.dialog_match_invite;
    public static final int dialogMatchFinished = R.layout.dialog_match_finished;
    public static final int rematchDialog = R.layout.rematch_dialog;
    public static final int dialogMessage = R.layout.dialog_message_box;
    /**
     * dialog_confirm and the next field dialogConfirm differ only in spelling yet hold different
     * layouts, dialog_confirm and dialog_confirm_leave; swapping them still compiles.
     */
    public static final int dialog_confirm = R.layout.dialog_confirm;
    public static final int dialogConfirm = R.layout.dialog_confirm_leave;
    public static final int dialogMatchReject = R.layout.dialog_match_reject;
    public static final int dialogInfo = R.layout.dialog_info;
    public static final int dialog_server_message = R.layout.dialog_server_message;
    /**
     * logoItem, logoItemMultipleChoice and logoListItem below are three distinct layouts.
     */
    public static final int logoItem = R.layout.logo_item;
    public static final int logoItemMultipleChoice = R.layout.logo_item_multiple_choice;
    public static final int keyboardKeyLayout = R.layout.keyboard_key_layout;
    public static final int answerKeyLayout = R.layout.answer_key_layout;
    public static final int hintAnswerKeyLayout = R.layout.hint_answer_key_layout;
    public static final int puncAnswerKeyLayout = R.layout.punc_answer_key_layout;
    public static final int answerOptionItem = R.layout.answer_option_item;
    public static final int earnHintHeader = R.layout.earn_hint_header;
    public static final int earnHintItem = R.layout.earn_hint_item;
    public static final int pendingPurchaseItem = R.layout.pending_purchase_item;
    public static final int purchaseItem = R.layout.purchase_item;
    public static final int logoListItem = R.layout.logo_list_item;
    public static final int score_list_item = R.layout.score_list_item;
    public static final int pack_sub_header = R.layout.pack_sub_header;
    /**
     * The eight pack_item_ fields each copy the R.layout field of the same name, so these names
     * can be read straight across.
     */
    public static final int pack_item_locked = R.layout.pack_item_locked;
    public static final int pack_item_coming_soon = R.layout.pack_item_coming_soon;
    public static final int pack_item_completed = R.layout.pack_item_completed;
    public static final int pack_item_mc_completed = R.layout.pack_item_mc_completed;
    public static final int pack_item_mc_in_progress = R.layout.pack_item_mc_in_progress;
    public static final int pack_item_mc_default = R.layout.pack_item_mc_default;
    public static final int pack_item_default = R.layout.pack_item_default;
    public static final int pack_item_default_progressbar = R.layout.pack_item_default_progressbar;
    /**
     * The resourceId prefix here marks layouts, not literals; resourceIdPackTypesHeader is
     * pack_types_header, unrelated to layout_pack_types_grid_header above.
     */
    public static final int resourceIdPackTypesHeader = R.layout.pack_types_header;
    public static final int resourceIdLockedListItem = R.layout.pack_type_locked_list_item;
    public static final int resourceIdLockedGridItem = R.layout.pack_type_locked_grid_item;
    public static final int packTypeListItem = R.layout.pack_type_list_item;
    public static final int fragmentMatches = R.layout.fragment_matches;
    public static final int mp_logo_fragment = R.layout.mp_logo_fragment;
    public static final int mp_play_fragment = R.layout.mp_play_fragment;
    public static final int mp_answer_item = R.layout.mp_answer_item;
    public static final int matchHeaderItem = R.layout.match_header_item;
    public static final int matchProgressItem = R.layout.match_progress_item;
    public static final int matchRequestItem = R.layout.match_request_item;
    public static final int matchFinishedItem = R.layout.match_finished_item;
    public static final int friendItem = R.layout.friend_item;
    public static final int playerItem = R.layout.player_item;
    public static final int toastLayout = R.layout.toast_layout;
    public static final int appInfoContent = R.layout.app_info_content;
    /**
     * choiceDialog, choiceDialogAlt, choiceDialogContent and choiceDialogWithIcon are four
     * separate layouts; Alt here names a distinct R.layout field, not a paired literal as in the
     * letter block above.
     */
    public static final int choiceDialog = R.layout.choice_dialog;
    public static final int choiceDialogAlt = R.layout.choice_dialog_alt;
    public static final int choiceDialogContent = R.layout.choice_dialog_content;
    public static final int choiceDialogWithIcon = R.layout.choice_dialog_with_icon;
    public static final int dialogCorrectAnswer = R.layout.dialog_correct_answer;
    public static final int dialog_settings = R.layout.dialog_settings;
    public static final int dialog_store = R.layout.dialog_store;
    public static final int language_row = R.layout.language_row;
    public static final int logoImageDialog = R.layout.logo_image_dialog;
    public static final int messageBody = R.layout.message_body;
    /**
     * messageDialog and messageDialogWithIcon follow the same base plus WithIcon split as the
     * choice dialogs; messageBody is separate.
     */
    public static final int messageDialog = R.layout.message_dialog;
    public static final int messageDialogWithIcon = R.layout.message_dialog_with_icon;
    public static final int offlineModeContent = R.layout.offline_mode_content;
    public static final int packResultDialog = R.layout.pack_result_dialog;
    public static final int packRetryStub = R.layout.pack_retry_stub;
    public static final int packTypeListContent = R.layout.pack_type_list_content;
    /**
     * progressDialog holds pack_progress_dialog; the local name drops the pack prefix, unlike
     * packResultDialog and packRetryStub just above.
     */
    public static final int progressDialog = R.layout.pack_progress_dialog;
    public static final int resultDialog = R.layout.result_dialog;
    public static final int takedownContent = R.layout.takedown_content;
    /**
     * typeBadgeStub and packRetryStub are the only two fields copying layouts whose names end in
     * stub.
     */
    public static final int typeBadgeStub = R.layout.type_badge_stub;
}

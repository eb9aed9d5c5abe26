package com.telvevel.logocore.models.viewModels;

import app.screen.ScreenInfo;

import app.util.AppEvent;
import app.util.AppPrefs;
import app.util.CrashlyticsHelper;
import app.util.RxBus;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LogoHints;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.sync.MCPackData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.user.User;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AnswersViewModel {

	public static final String TAG = "AnswersViewModel";

	private HashMap<Integer, Integer>	packsAnswersCounts	= new HashMap<>();
	private HashMap<Integer, Integer>	typesAnswersCounts	= new HashMap<>();


	/**
	 * Edit distance with adjacent transpositions, e.g. "TOYS" to "TOSY" costs 1. It stops early
	 * and returns the answer length when a diagonal cell has already been filled above 4.
	 */
	private int checkAnswerCloseness(String answer, String actualAnswer) {
		// Step 1
		int ans_len	= answer.length();
		int act_len	= actualAnswer.length();

		// Step 2
		if (ans_len == 0) {
			return act_len;
		}

		if (act_len == 0) {
			return ans_len;
		}

		// Step 3
		int[][] matrix = new int[ans_len + 1][];

		for (int i = ans_len; i >= 0; i--) {
			matrix[i] = new int[act_len + 1];
		}

		// Step 4
		for (int i = ans_len; i >= 0; i--) {
			matrix[i][0] = i;
		}

		for (int j = act_len; j >= 0; j--) {
			matrix[0][j] = j;
		}

		// Step 5
		for (int ans_i = 1; ans_i <= ans_len; ans_i++) {
			char ans_c = answer.charAt(ans_i - 1);

			// Step 6
			for (int act_i = 1; act_i <= act_len; act_i++) {
				char act_c = actualAnswer.charAt(act_i - 1);

				// The cell checked here has not yet been computed in this pass, so it is 0 unless
				// it sits in the first row or column.
				if (ans_i == act_i && matrix[ans_i][act_i] > 4) {
					return ans_len;
				}

				// Step 7
				int cost;

				if (ans_c == act_c) {
					cost = 0;
				} else {
					cost = 1;
				}

				// Step 8
				int above		= matrix[ans_i - 1][act_i] + 1;
				int left		= matrix[ans_i][act_i - 1] + 1;
				int diag		= matrix[ans_i - 1][act_i - 1] + cost;
				int cell_val	= Math.min(above, left);
				cell_val		= Math.min(cell_val, diag);
				matrix[ans_i][act_i] = cell_val;

				// Step 9
				if (ans_i > 1 && act_i > 1) {
					// Compares the answer's current character with the actual answer's previous
					// one, and the reverse, to detect a swapped pair.
					char prevAnsC = actualAnswer.charAt(act_i - 2);

					if (ans_c == prevAnsC) {
						char prevActC = answer.charAt(ans_i - 2);

						if (prevActC == act_c) {
							int trans = matrix[ans_i - 2][act_i - 2] + cost;
							matrix[ans_i][act_i] = Math.min(matrix[ans_i][act_i], trans);
						}
					}
				}
			}
		}

		// Step 10
		return matrix[ans_len][act_len];
	}

	private static boolean isAlphaNumeric(char c, String lang_id) {

		if (Game.languages.getLanguageById(lang_id).getAlphbet().indexOf(c) != -1 || (c >= '0' && c <= '9')) {
			return true;
		}

		return false;
	}

	/**
	 * Accepts a near-miss when the edit distance is within the budget: counted letters divided by
	 * letters per mistake, rounded down.
	 */
	private boolean isClose(Logo logo, LogoHints hint, String answer) {
		if (!ConfigManager.getInstance().isSpellAssistEnabled()) {
			return false;
		}

		String actual_ans	= logo.getName().toUpperCase(Locale.ENGLISH);
		String user_ans		= answer;

		String[] parts;						// actual answer parts, divided by the space separator.
		// Each actual word is matched to the user word at the same index, so an answer with fewer
		// words is rejected, as is an empty word from doubled spaces.
		String[] u_parts	= user_ans.split(" ");
		String[] a_parts	= actual_ans.split(" ");

		String[] h_parts	= new String[0];
		String hint_text	= hint.getCurrent();


		if (hint_text != null) {
			h_parts	= hint_text.split(" ");
		}

		int matching_letters	= 0;
		int temp_letters_count	= 0;


		for (int part_i = 0; part_i < a_parts.length; part_i++) {
			temp_letters_count	= 0;
			parts				= actual_ans.split(" ");


			if (part_i >= u_parts.length || u_parts[part_i].isEmpty()
					|| parts[part_i].charAt(0) != u_parts[part_i].charAt(0)) {
				return false;
			}


			/*
			 EXAMPULE:

			 actual_ans	= TOY STORY 4
			 parts		= ["TOY", "STORY", "4"]
			 h_parts	= ["TOY", "S____", ""]
			 */


			for (int letter_i = 0; letter_i < parts[part_i].length(); letter_i++) {
				// check if hint contained a letter for this part
				boolean	letter_in_hint	= false;


				// Letters already shown by the hint don't count toward the budget, so each word
				// counts only the letters the user had to find.
				if (h_parts.length >= part_i + 1) {
					if (h_parts[part_i].length() >= letter_i + 1) {
						if (h_parts[part_i].charAt(letter_i) != '_') {
							letter_in_hint = true;
						}
					}
				}

				if (isAlphaNumeric(parts[part_i].charAt(letter_i), logo.getLang()) && !letter_in_hint) {
					temp_letters_count++;
				}
			}


			// Words shorter than the configured minimum add nothing, e.g. "TOY STORY 4" with a
			// minimum of 4 counts only STORY.
			if (temp_letters_count >= ConfigManager.getInstance().getSpellAssistMinWordSize()) {
				matching_letters += temp_letters_count;
			}
		}

		// Integer division runs before widening to double, so the fraction is already dropped.
		double val = matching_letters / ConfigManager.getInstance().getSpellAssistLettersPerMistake();

		return checkAnswerCloseness(answer, actual_ans) <= Math.floor(val);
	}

	public boolean checkAnswerWithoutProcess(Logo logo, LogoHints hint, String answer) {
		String u_answer	= answer.toUpperCase(Locale.ENGLISH);
		String i_answer	= logo.getName().toUpperCase(Locale.ENGLISH);

		return i_answer.equals(u_answer) || this.isClose(logo, hint, u_answer);
	}

	public int getPackAnswersCount(int pid) {
		if (ConfigManager.getInstance().isMultipleChoiceMode()) {
			return MCGameData.getPackCorrectCount(pid);
		} else {
			if (packsAnswersCounts.containsKey(pid)) {
				Integer count = packsAnswersCounts.get(pid);

				return count != null ? count : 0;
			}
		}

		return 0;
	}

	public int getTypeAnswersCount(int tid) {
		if (typesAnswersCounts.containsKey(tid)) {
			Integer count = typesAnswersCounts.get(tid);

			return count != null ? count : 0;
		}

		return 0;
	}

	public void init() {
		if (!ConfigManager.getInstance().isMultipleChoiceMode()) {
			packsAnswersCounts = KBGameData.calcPacksAnswersCounts();
		} else {
			packsAnswersCounts = MCGameData.calcPacksAnswersCounts();
		}

		// Type totals are summed from the pack counts; packs missing from Game.packs are skipped.
		for (Map.Entry<Integer, Integer> entry : packsAnswersCounts.entrySet()) {
			int pid		= entry.getKey();
			int count	= entry.getValue();
			Pack pack	= Game.packs.getPack(pid);

			if (pack != null) {
				int type_id = pack.getTid();


				if (typesAnswersCounts.containsKey(type_id)) {
					int val = typesAnswersCounts.get(type_id);

					typesAnswersCounts.put(type_id, val + count);
				} else {
					typesAnswersCounts.put(type_id, count);
				}
			}
		}

		Pack top_pack;

		for (Map.Entry<Integer, List<Pack>> entry : Game.packs.getPacksListByTypeMap().entrySet()) {
			List<Pack> packs = entry.getValue();


			top_pack = null;

			// Scanning each type from the last pack down, the last pack that has answers and every
			// pack before it are force-unlocked.
			for (int i = packs.size(); i > 0; i--) {
				Pack pack = packs.get(i - 1);


				if (pack.getAnswersCount() > 0 && top_pack == null) {
					top_pack = pack;
				}

				if (top_pack != null) {
					pack.setForceUnlock(true);
				}
			}
		}
	}

	/**
	 * Checks if the given logo is solved.
	 *
	 * @param logo the logo to check
	 *
	 * @return true if the given logo is solved, false otherwise
	 */
	public boolean isLogoSolved(Logo logo) {
		if (logo.getPid() == ConfigManager.getInstance().getDailyPuzzlePid()) {
			return !Game.daily_puzzle.isDailyAvailable();
		}

		if (ConfigManager.getInstance().isMultipleChoiceMode()) {
			MCPackData packData = MCGameData.getInstance().getPackData(logo.getPid());

			if (packData != null) {
				return packData.getCurrentAttempt().isLogoSolved(logo.getLid());
			}

		} else {
			return KBGameData.isLogoSolved(logo);
		}

		return false;
	}

	/**
	 * Checks if the given pack is completed.
	 *
	 * @param pack the pack to check
	 *
	 * @return true if the given pack is completed, false otherwise
	 */
	public boolean isPackCompleted(Pack pack) {
		if (ConfigManager.getInstance().isMultipleChoiceMode()) {
			return MCGameData.isPackCompleted(pack.getPid());
		}

		return Game.answers.getPackAnswersCount(pack.getPid()) >= pack.getLogosCount();
	}

	/**
	 * Process the given user answer.
	 *
	 * @param logo the current logo being solved
	 * @param pack the pack this logo belongs to
	 * @param hint current hint of this logo
	 * @param answer the user answer
	 * @param currentAttempt the current attempt
	 *
	 * @return true if the answer was correct, otherwise false
	 */
	public boolean processAnswer(Logo logo, Pack pack, LogoHints hint, String answer, CurrentAttempt currentAttempt) {
		// Both sides are uppercased with a fixed locale so the comparison doesn't depend on the
		// device language.
		String u_answer	= answer.toUpperCase(Locale.ENGLISH);
		String i_answer	= logo.getName().toUpperCase(Locale.ENGLISH);
		int index;

		if (ConfigManager.getInstance().isMultipleChoiceMode()) {
			index = logo.calcAnswerIndex(u_answer);

			// In multiple-choice mode the chosen index is saved before checking, so wrong answers
			// are recorded too.
			currentAttempt.saveAnswer(logo.getLid(), index);
			MCGameData.saveCurrentAttempt(logo.getPid(), currentAttempt);

			if (!i_answer.equals(u_answer)) {
				User.getInstance().getSpStats().resetMcCorrectStreak();
				return false;
			}

			 User.getInstance().getSpStats().incrementMcCorrectStreak();
		} else {
			// Spell assist applies only outside multiple-choice mode.
			if (!i_answer.equals(u_answer) && !this.isClose(logo, hint, u_answer)) {
				return false;
			}

			KBGameData.setLogoSolved(logo);

			updateAnswersCountsKB(pack);
		}

		User.getInstance().updateLogoSolveStats(logo);

		Game.packs.onAnswersCountUpdated();

		ScreenInfo.getInstance().setCorrectAnswers(ScreenInfo.getInstance().getCorrectAnswers()+1);

		return true;
	}

	/**
	 * Update the UI, answers counts list and the play stats for the current pack that was just completed
	 * @param pack currently completed pack
	 */
	public void processPackComplete(Pack pack) {
		int pid = pack.getPid();
		int logosSolved = MCGameData.setPackComplete(pid);
		int correctCount = MCGameData.getPackCorrectCount(pid);
		int bestCorrectCount = MCGameData.getPackBestCorrectCount(pid);

		updateAnswersCountsMC(pack, correctCount, bestCorrectCount, logosSolved);
		User.getInstance().updatePackCompleteStatsMC(logosSolved);

		// Played logos are kept only for the first attempt, and the list is then cleared on every
		// completion.
		if (MCGameData.getPackRetakes(pack.getPid()) == 0) {
			AppPrefs.saveFirstAttemptPlayedLogos(pid, MCGameData.getPackPlayedLogos(pid));
		}

		MCGameData.clearPackPlayedLogos(pid);

		MCGameData.getInstance().saveGameDataInPref(true);

		Game.packs.onAnswersCountUpdated();
	}

	public void reload() {
		CrashlyticsHelper.logMessage("AnswersModel", "Reload");

		// The maps are replaced rather than cleared so that init rebuilds the type totals from
		// zero.
		packsAnswersCounts	= new LinkedHashMap<>();
		typesAnswersCounts	= new LinkedHashMap<>();

		init();

		RxBus.post(AppEvent.ANSWERS_UPDATED);
	}

	/**
	 * Updates the local maps and DSs that track the answers for the given pack and its category
	 *
	 * @param pack current pack that was solved and should update it's data
	 */
	public void updateAnswersCountsKB(Pack pack) {
		int answers_count	= packsAnswersCounts.containsKey(pack.getPid()) ? packsAnswersCounts.get(pack.getPid()) : 0;
		int type_count		= 0;

		packsAnswersCounts.put(pack.getPid(), answers_count + 1);

		int type_id = pack.getTid();

		if (typesAnswersCounts.containsKey(type_id)) {
			type_count = typesAnswersCounts.get(type_id);
		}

		typesAnswersCounts.put(type_id, type_count + 1);
	}


	/**
	 * Updates the local maps and DSs that track the answers for the given pack and its category
	 *
	 * @param pack current pack that was solved and should update it's data
	 * @param correctCount pack correct count the user have
	 * @param bestCorrectCount pack best correct count the user got
	 * @param logosSolved number of the newly logos solved in this attempt
	 */
	public void updateAnswersCountsMC(Pack pack, int correctCount, int bestCorrectCount, int logosSolved) {
		int pid = pack.getPid();
		int tid = pack.getTid();

		packsAnswersCounts.put(pid, correctCount);

		// When the type already has a count, only the newly solved logos are added; otherwise the
		// type is seeded with the pack's best count.
		if (bestCorrectCount > 0) {
			if (typesAnswersCounts.containsKey(tid)) {
				int answersCount = typesAnswersCounts.get(tid) + logosSolved;

				typesAnswersCounts.put(tid, answersCount);
			} else {
				typesAnswersCounts.put(tid, bestCorrectCount);
			}
		}
	}

}

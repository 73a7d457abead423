package sg.peltetia.sgquiz.ulti;

public class SGValidate {

    // Allowed length limits (exclusive upper bound) for questions and answers
    public static int   kQuestionWordCountLimit = 170;
    /**
     * Both limits are public and non-final, so assigning to them changes every later check. They
     * bound String.length(), not a word count.
     */
    public static int   kAnswerWordCountLimit = 60;

    /**
     * Validate question input
     * - Allow add question with length from 5 up to (not including) 170
     * @param question : question input
     * @return true, false
     */
    public static boolean QuestionSizeAccept(String question) {
        // A null question throws NullPointerException. Five characters passes, while 170 fails.
        int count = question.length();
        return count >= 5 && count < kQuestionWordCountLimit;
    }

    /**
     *  check string is blank or includes special char
     * @param text : text to check
     * @return true if text is null, blank or contains a special char
     */
    public static boolean hasSpecialCharacter(String text) {

        // Null or whitespace-only text counts as true from the start, and the loop never resets it
        // to false.
        boolean result = text == null || text.trim().isEmpty();
        // Letters, digits and spaces are not in this list, so they pass.
        String taboo = "~`/!@#$%^&*()-_=+[{]}\\|;:'\",<.>/?";
        for (int i = 0; text != null && i < text.length(); ++i) {

            char c = text.charAt(i);
            for (int j = 0; j < taboo.length(); j++) {
                if (c == taboo.charAt(j)) {
                    result = true;
                }

            }
        }
        return result;

    }


    /**
     * Validate answer input
     * - Allow add answer with length (0, 60), all answers must differ
     * @param answer : answer input
     * @return true, false
     */
    public static boolean AnswerSizeAccept(String answer, String answerB, String answerC, String answerD)
    {
        String[] answer_array = new String[] {answer, answerB, answerC, answerD};


        for (String a : answer_array)
        {
            // Each answer must be 1–59 characters long. A null answer throws here, before the
            // duplicate check runs.
            if (a.length() <= 0 || a.length() >= kAnswerWordCountLimit)
                return false;
        }



        // Check same answer
        for (int i = 0; i < answer_array.length; i ++)
        {
            for (int j = i + 1; j < answer_array.length; j ++)
            {
                // The comparison is exact, case-sensitive and untrimmed, so "Yes" and "yes " count
                // as different answers.
                if (answer_array[i].equals(answer_array[j]))
                    return false;
            }
        }

        return true;
    }
}

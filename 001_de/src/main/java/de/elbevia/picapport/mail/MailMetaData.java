package de.elbevia.picapport.mail;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo metadata a sender gives with a mail. The subject is read word by word:
 * "#word" is a tag, "@word" a person, a word of one to five '*' the rating, and the other words
 * make up the title. The plain text of the mail is the description.
 * Example: subject "Beach walk #holiday #sea @Anna ****" gives the title "Beach walk", the tags
 * "holiday,sea", the person "Anna" and the rating "4".
 */
public class MailMetaData {

    private final String title;
    private final String tags;
    private final String persons;
    private final String rating;
    private final String description;

    /**
     * @param subject the subject of the mail, may be null
     * @param text the plain text of the mail, may be null
     */
    public MailMetaData(String subject, String text) {
        List<String> titleWords = new ArrayList<>();
        List<String> tagList = new ArrayList<>();
        List<String> personList = new ArrayList<>();
        String stars = "";
        // A null subject becomes "", and the single empty word that split gives for it is dropped
        // below. Trimming first keeps a leading blank from giving an empty first word.
        for (String word : (subject != null ? subject.trim() : "").split("\\s+")) {
            // A length above 1 is required, so a lone "#" or "@" goes into the title.
            if (word.length() > 1 && word.startsWith("#")) {
                tagList.add(word.substring(1));
            } else if (word.length() > 1 && word.startsWith("@")) {
                personList.add(word.substring(1));
            } else if (word.matches("\\*{1,5}")) {
                stars = String.valueOf(word.length());
            } else if (word.length() > 0) {
                titleWords.add(word);
            }
        }
        // Words are joined with single blanks in subject order, so the original spacing is not
        // kept.
        this.title = String.join(" ", titleWords);
        this.tags = String.join(",", tagList);
        this.persons = String.join(",", personList);
        this.rating = stars;
        // The description is "" when there is no text.
        this.description = text != null ? text.trim() : "";
    }

    public String getTitleString() {
        return title;
    }

    /**
     * @return the tags separated by ','
     */
    public String getTagsString() {
        return tags;
    }

    /**
     * @return the persons separated by ','
     */
    public String getPersonsString() {
        return persons;
    }

    /**
     * @return "1" to "5", or "" without a rating
     */
    public String getRatingString() {
        return rating;
    }

    public String getDescriptionString() {
        return description;
    }
}

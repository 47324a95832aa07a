/*
 * Turns a question XML stream into QuestionEntity objects in one pass of an XmlPullParser. A
 * puzzle start tag creates a new entity, the id, type, title, text, imgurl, answer and analysis
 * tags fill it, and the puzzle end tag appends it to the list. answer and analysis values are
 * appended in document order. Index i of one list therefore pairs with index i of the other, which
 * is how QuestionAnlysisAdapter reads them.
 */
package com.rallalix.PsychTest;

import android.util.Xml;

import com.rallalix.PsychTest.entity.QuestionEntity;
import com.rallalix.PsychTest.utility.ZLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class QuestionPULLXMLParser {
    public static final String TAG = "QuestionPULLXMLParser";


    /**
     * Returns the list of completed puzzles, or null if anything throws. A child tag that comes
     * before any puzzle start dereferences a null question, so it also yields null. Tags are
     * matched by name at any depth, and unknown tags are passed over.
     */
    public static List<QuestionEntity> parse(InputStream is) {
        List<QuestionEntity> questions = null;
        QuestionEntity question = null;
        int anlaysisseq = -1;
        int answerseq = -1;
        int aseq = 0;
        int mseq = 0;
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        try {
            parser.setInput(is, "UTF-8");              //设置输入流 并指明编码方式
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is created at START_DOCUMENT, the first event a fresh parser
                        // reports.
                        questions = new ArrayList<QuestionEntity>();
                        ZLog.d(TAG, "START_DOCUMENT");
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("puzzle")) {
                            ZLog.d(TAG, "PUZZLE");
                            question = new QuestionEntity();
                        } else if (parser.getName().equals("id")) {
                            ZLog.d(TAG, "ID");
                            // nextText returns the element's text and leaves the parser on its end
                            // tag. A non-numeric id makes parseInt throw, and the whole parse then
                            // returns null.
                            question.setId(Integer.parseInt(parser.nextText()));
                        } else if (parser.getName().equals("type")) {
                            ZLog.d(TAG, "type");
                            question.setType(parser.nextText());
                        } else if (parser.getName().equals("title")) {
                            ZLog.d(TAG, "title");
                            question.setTitle(parser.nextText());
                        } else if (parser.getName().equals("text")) {
                            ZLog.d(TAG, "TEXT");
                            question.setContent(parser.nextText());
                        } else if (parser.getName().equals("imgurl")) {
                            ZLog.d(TAG, "IMGURL");
                            question.setImgurl(parser.nextText());
                        } else if (parser.getName().equals("answer")) {
                            answerseq++;
                            ZLog.d(TAG, "ANSWERLIST");
                            question.getAnswers().add(parser.nextText());
                            aseq++;
                        } else if (parser.getName().equals("analysis")) {
                            anlaysisseq++;
                            ZLog.d(TAG, "ANALYSISLIST");
                            question.getAnalysis().add(parser.nextText());
                            mseq++;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A question is added to the result only when its closing puzzle tag is
                        // read.
                        if (parser.getName().equals("puzzle")) {
                            aseq = 0;
                            answerseq = -1;
                            mseq = 0;
                            anlaysisseq = -1;
                            questions.add(question);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            ZLog.d(TAG, "some errors in parser" + e.getMessage());
            e.getStackTrace();
            return null;
        }
        return questions;


    }

    /**
     * Offsets from 'A', so 0 maps to 'A', 1 to 'B' and 2 to 'C'.
     */
    private static char generateSequence(int i) {

        char c = (char) ('A' + i);
        return c;
    }

}

/*
 * Walks the FAQ screens in order: a category list filled once the server's faqs arrive, then a
 * question list opened by a category click, then an answer screen opened by a question click. Each
 * step reads the intent the previous activity started and builds the next activity from that same
 * intent, so the next screen sees exactly what the click put into it.
 */
package com.pritedex.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.pritedex.R;
import com.pritedex.TestSupport;
import com.pritedex.ui.activity.FaqActivity;
import com.pritedex.ui.activity.FaqDetailedActivity;
import com.pritedex.ui.activity.FaqListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    /** The categories come from the server's faqs, most questions first; a category lists its questions, a question shows its answer. */
    @Test
    public void categoriesOpenTheirQuestionsAndAQuestionItsAnswer() {
        TestSupport.reset();
        // As the FAQ card of the home list opens it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FaqActivity.class).putExtra("source", "homescreen");
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, open).setup().get();
        RecyclerView categories = faq.findViewById(R.id.my_recycler_view);
        // The adapter is set only after the faqs load, so the test idles until it exists; the
        // layout pass that follows is what creates the child rows read below.
        TestSupport.idleUntil(() -> categories.getAdapter() != null);
        Screens.layOut(categories);

        // Three categories ordered by question count: Nutrition first with three articles, and
        // Symptoms last at position 2.
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals("Nutrition", Screens.text(categories.getChildAt(0), R.id.faq_category));
        assertEquals("3 articles", Screens.text(categories.getChildAt(0), R.id.no_of_questions));
        assertEquals("Symptoms", Screens.text(categories.getChildAt(2), R.id.faq_category));

        // Clicking the middle category (position 1) must open a list of two questions.
        categories.getChildAt(1).performClick();
        Intent listIntent = shadowOf(faq).getNextStartedActivity();
        assertEquals(FaqListActivity.class.getName(), listIntent.getComponent().getClassName());
        // The list activity is built from the very intent the category click started.
        FaqListActivity list = Robolectric.buildActivity(FaqListActivity.class, listIntent).setup().get();
        RecyclerView questions = list.findViewById(R.id.my_recycler_view);
        // Without this layout pass the question list has no child rows, and getChildAt would
        // return null.
        Screens.layOut(questions);
        assertEquals(2, questions.getAdapter().getItemCount());
        assertEquals("Can I keep running?", Screens.text(questions.getChildAt(0), R.id.card_title));

        // The second question (position 1) is the swimming one whose answer is checked below.
        questions.getChildAt(1).performClick();
        Intent answerIntent = shadowOf(list).getNextStartedActivity();
        FaqDetailedActivity answer = Robolectric.buildActivity(FaqDetailedActivity.class, answerIntent).setup().get();
        assertEquals("Is swimming good in pregnancy?", ((TextView) answer.findViewById(R.id.faq_question)).getText().toString());
        assertTrue(((TextView) answer.findViewById(R.id.faq_answer)).getText().toString().startsWith("Yes, it is gentle"));
    }
}

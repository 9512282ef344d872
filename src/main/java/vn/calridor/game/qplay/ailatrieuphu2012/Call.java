/*
 * Shows the phone-a-friend screen, where six buttons stand for six people and pressing one shows
 * that person's advice in a text line. computeAnswer draws a number from 0 to 99 and uses the
 * person and the question level from the intent to choose between answerOfExperts, which names the
 * correct letter, and answerRandom, which may name a wrong one. After one press all six buttons
 * are hidden, so each screen gives a single piece of advice. The intent must carry level, trueCase
 * and used5050, and also falseCase when used5050 is true.
 */
package vn.calridor.game.qplay.ailatrieuphu2012;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Random;

public class Call extends Activity {
	private Button closeBut; //close button 
	private TextView answerText; //answer
	/**
	 * Maps an answer number 0 to 3 to the letter shown; onCreate fills it with A to D.
	 */
	private char[] answerLetters; //4 answer
	private Button[] person; //6 people
	private String[] name; //name of 6 people
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.call);
        
        ///khoi tao cac bien
        name = new String[6];
        answerLetters = new char[4];
     
        person = new Button[6];
        person[0] = (Button) findViewById(R.id.per1);
        person[1] = (Button) findViewById(R.id.per2);
        person[2] = (Button) findViewById(R.id.per3);
        person[3] = (Button) findViewById(R.id.per4);
        person[4] = (Button) findViewById(R.id.per5);
        person[5] = (Button) findViewById(R.id.per6);
        
        closeBut = (Button) findViewById(R.id.close_but);
        ///lay ten nguoi trong R (6 string lien tiep)
        for(int i=0; i<6; i++) {
			// The six name strings must have consecutive resource ids starting at person1, so
			// person1 + 3 reads the fourth name.
			name[i] = this.getResources().getString(R.string.person1 + i);
		}
        answerText = (TextView) findViewById(R.id.answer_call);//text tra loi 
        
        answerLetters[0] = 'A';
        answerLetters[1] = 'B';
        answerLetters[2] = 'C';
        answerLetters[3] = 'D';
        
        
        ///khi nhan vao nut close 
        closeBut.setOnClickListener(
        new Button.OnClickListener() {
			public void onClick(View v) {
				Call.this.finish();
			}
		});
        
        //xu ly khi nhan vao 6 nut
        person[0].setOnClickListener(
                new Button.OnClickListener() {
        			public void onClick(View v) {
        				computeAnswer(0);
        			}
        		});
        person[1].setOnClickListener(
                new Button.OnClickListener() {
        			public void onClick(View v) {
        				computeAnswer(1);
        			}
        		});
        person[2].setOnClickListener(
                new Button.OnClickListener() {
        			public void onClick(View v) {
        				computeAnswer(2);
        			}
        		});
        person[3].setOnClickListener(
                new Button.OnClickListener() {
        			public void onClick(View v) {
        				computeAnswer(3);
        			}
        		});
        person[4].setOnClickListener(
                new Button.OnClickListener() {
        			public void onClick(View v) {
        				computeAnswer(4);
        			}
        		});
        person[5].setOnClickListener(
                new Button.OnClickListener() {
        			public void onClick(View v) {
        				computeAnswer(5);
        			}
        		});
        /// xoa bo nho
        Runtime.getRuntime().gc();
    }
    
    /*
     * Ham khi tra loi dung
     */
    public void answerOfExperts(int i) {
    	// trueCase is counted from 1, hence the minus one: trueCase 3 picks answerLetters[2],
    	// which is C. If the extra is missing, unboxing it throws.
    	int trueCase = (Integer) this.getIntent().getExtras().get("trueCase");	
    	answerText.setText(name[i] + " " + this.getResources().getString(R.string.khuyen_chon_pa) + " " + answerLetters[trueCase-1]);
    }
    
    /*
     * Ham khi tra loi sai
     */
    public void answerRandom(int i) {
    	// After the 50:50 lifeline the wrong advice is the falseCase letter passed in. Otherwise
    	// each of the four letters has an equal chance, and the draw can land on the correct one.
    	boolean used5050 = (Boolean) this.getIntent().getExtras().get("used5050");
    	if(used5050 == true) {
        	int falseCase = (Integer) this.getIntent().getExtras().get("falseCase");
        	answerText.setText(name[i] + " " + this.getResources().getString(R.string.khuyen_chon_pa) + " " + answerLetters[falseCase]);
        } else {
        	Random random = new Random();
        	answerText.setText(name[i] + " " + this.getResources().getString(R.string.khuyen_chon_pa) + " " + answerLetters[random.nextInt(4)]);
        }
    }
    
    /*
     * Ham tinh dap an
     */
    public void computeAnswer(int i) {
    	int level = (Integer) this.getIntent().getExtras().get("level");
    	Random random = new Random();
    	
    	// Each branch gives person i a chance out of 100 of naming the correct letter. Person 0
    	// gets 80 for levels 6 to 10 and 60 otherwise; for example, a = 70 at level 3 fails a < 60
    	// and goes to answerRandom.
    	if(i == 0) {
    		int a = random.nextInt(100);
    		if(!(level >= 6 && level <= 10 || a >= 60) || 
    				(level > 5 && level < 11 && a < 80))
    			answerOfExperts(i);
    		else answerRandom(i);
    	} else
    	if(i == 1) {
    		// Person 1 is right 90 times in 100 up to level 5 and 60 times from level 6.
    		int a = random.nextInt(100);
    		if(level < 6 && a < 90 || level > 5 && a < 60)
    			answerOfExperts(i);
    		else answerRandom(i);
    	} else
    	if(i == 2) {
    		// Person 2 is right 90 times in 100 up to level 5 and 80 times after.
    		int a = random.nextInt(100);
    		if(level < 6 && a < 90 || level > 5 && a < 80)
    			answerOfExperts(i);
    		else answerRandom(i);
    	} else
    	if(i == 3) {
    		// Person 3 is strongest above level 10, right 90 times in 100, and right 65 times
    		// otherwise.
    		int a = random.nextInt(100);
    		if(level > 10 && a < 90 || level < 11 && a < 65)
    			answerOfExperts(i);
    		else answerRandom(i);
    	} else
    	if(i == 4) {
    		// Person 4 mirrors person 0: 90 in 100 for levels 6 to 10 and 70 for all other levels.
    		int a = random.nextInt(100);
    		if(!(level >= 6 && level <= 10 || a >= 70) ||
    				(level > 5 && level < 11 && a < 90))
    			answerOfExperts(i);
    		else answerRandom(i);
    	} else {
    		// The last person, index 5, is right 85 times in 100 above level 10 and 70 times
    		// otherwise.
    		int a = random.nextInt(100);
    		if(level > 10 && a < 85 || level < 11 && a < 70)
    			answerOfExperts(i);
    		else answerRandom(i);
    	}
    	
    	// Hiding every person button after the answer stops a second consultation on the same
    	// screen.
    	for(int k = 0; k < 6; k++)
    		person[k].setVisibility(View.INVISIBLE);
    }
}

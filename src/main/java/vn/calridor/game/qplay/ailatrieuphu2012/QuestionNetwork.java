/*
 * Downloads quiz questions over HTTP for levels 1, 2 and 3 into one static list shared by all
 * callers. loadQuestion resets the list and then loads each level in order. For each level, a POST
 * asks for five questions, and readQuestions skips the first line and parses each later line with
 * parseQuestion. Levels that yield fewer than five are padded with nulls, so when each level
 * yields at most five, level n starts at index (n-1)*5.
 */
package vn.calridor.game.qplay.ailatrieuphu2012;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class QuestionNetwork 
{	
	
	
    /**
     * The placeholders below are replaced textually before each request.
     */
    private static String     URL                 		= "http://questions.example:8080/yodata/index.php?cmd=get&u=YOUR_USER&p=YOUR_PASSWORD&lv=<level>&ln=<quantity_question>";
    private static String     URL_LEVEL           		= "<level>";  
    private static String     URL_QUANTITY_QUESTION  	= "<quantity_question>";
    
	/**
	 * Null before the first load and after removeAllQuestion, so callers of getQuestionArray must
	 * check for null.
	 */
	private static ArrayList<QuestionElement> questionArray  = null;
	


	public static ArrayList<QuestionElement> getQuestionArray()
	{
		return questionArray;
	}

	
	/**
	 * Clearing first means a caller still holding the old list also sees it empty.
	 */
	public static void removeAllQuestion()
	{
		if(questionArray != null)
		{
			questionArray.clear();
			questionArray = null;
		}
	}
	
	
	public static void loadQuestion()
	{
		QuestionNetwork.removeAllQuestion();
		// Must exist before the level loads, which add to it directly.
		questionArray = new ArrayList<QuestionElement>();
		
		QuestionNetwork.loadQuestionLevel("1");
		QuestionNetwork.loadQuestionLevel("2");
		QuestionNetwork.loadQuestionLevel("3");
	}
			
	
	/**
	 * The first field must be exactly "0"; the result is the number after the second pipe, else
	 * -1. For example, "0|x|12" gives 12 and "0|x|abc" gives -1.
	 */
	private static int parseHeader(final String strHeaderLine)
	{
    	int i 		= -1;
    	int intIndex1 =	strHeaderLine.indexOf("|", 0);
		if(intIndex1 > 0)
		{
			String getStr = strHeaderLine.substring(0, intIndex1);
			if("0".equals( getStr ))
			{
				int intIndex2 =	strHeaderLine.indexOf("|", intIndex1 + 1);
				if(intIndex2 > 0)
				{
						getStr = strHeaderLine.substring(intIndex2 + 1).trim();
						try
						{
							i = Integer.parseInt(getStr);
						}
						catch(Exception ex)
						{
						}
						
				}
			}
		}
		return i;
	}
	
	
	/**
	 * Any exception is swallowed with count still zero, so a failed request becomes five null
	 * entries.
	 */
	private static void loadQuestionLevel( final String level )
	{		
		HttpClient	 httpClient	 	= new DefaultHttpClient();
		int count = 0; 			
		
		try
	  	{
			String strUrl = QuestionNetwork.URL;
			strUrl = strUrl.replace(QuestionNetwork.URL_LEVEL, level);		
			strUrl = strUrl.replace(QuestionNetwork.URL_QUANTITY_QUESTION, "5");
			
	        HttpPost 			httpPost  		= new HttpPost(strUrl);              	
	  		HttpResponse 		response 		= httpClient.execute(httpPost);    
	  		InputStream 		is 				= response.getEntity().getContent();
	  		count = readQuestions( is );  							
	  	}
	  	catch(Exception ex)
	  	{	  		
	  	}
	  	finally
	  	{
	  		// Runs in finally so connections are released even when the request fails.
	  		httpClient.getConnectionManager().closeExpiredConnections();
	  		httpClient.getConnectionManager().shutdown();	  		
	  		// pad each level to five entries so level positions stay fixed
	  		for(int i = count; i < 5; ++i)
	  		{
	  			QuestionNetwork.questionArray.add(null);
	  		}
	  	}
	}
			

	/**
	 * Returns how many parsed questions were appended. Unparsable lines are skipped without being
	 * counted, and a read error keeps the ones already added.
	 */
	private static int readQuestions( final InputStream is )
	{
		Reader			    in  		= null;
		BufferedReader 	    bin 		= null;				
		
		int count = 0;
		
        try
        {			
        	in  				= new InputStreamReader(is, "UTF-8");		
			bin 				= new BufferedReader (in);
			String strLine  	= bin.readLine();
			if(strLine == null)
			{							
				// An empty response adds nothing, so the caller pads the whole level.
				return count;
			}
			
			parseHeader(strLine);
			QuestionElement element;
			boolean bContinue = true;
			while( bContinue )
			{
				strLine = bin.readLine();
				if(strLine == null)
				{
					break;
				}
				
				element = parseQuestion(strLine);
				if(element != null)
				{
					questionArray.add(element);
					++count;
				}
			}
        }
        catch(UnsupportedEncodingException ex)
        {        	
        }
        catch(IOException ex)
        {                                                
        }
        finally
        {
        	if(in != null)
    		{
    			try
    			{
    				in.close();
    			}
    			catch(IOException ex)
    			{    				
    			}
    		}
    		if(bin != null)
    		{
    			try
    			{
    				bin.close();
    			}
    			catch(IOException ex)
    			{    				
    			}
    		}
        }
		
        return count;  
	}

	
	/**
	 * Splits on the first five pipes into the question, answers A to D and a correct answer that
	 * takes the rest of the line; "Q|1|2|3|4|B" gives correct answer "B". Only the question is
	 * trimmed, and fewer pipes or a leading pipe yields null.
	 */
	private static QuestionElement parseQuestion(final String question)
	{
    	QuestionElement element = new QuestionElement();
    	int intIndex1 		= 0; 
    	int intIndex2 		= 0;
    	int intIndex3 		= 0;
    	int intIndex4 		= 0;
		intIndex1 		= question.indexOf("|");
		if(intIndex1 <= 0)
		{
			element = null;
		}
		else
		{
			element.question 	= question.substring(0, intIndex1).trim();			
			intIndex2 			= question.indexOf("|", intIndex1 + 1);
			if(intIndex2 <= 0)
			{
				element = null;
			}
			else
			{	
				element.answerA   	= question.substring(intIndex1 + 1, intIndex2);
				intIndex3 			= question.indexOf("|",  intIndex2 + 1);
				if(intIndex3 <= 0)
				{
					element = null;
				}
				else
				{
					element.answerB   	= question.substring(intIndex2 + 1, intIndex3);				
					intIndex4 			= question.indexOf("|",  intIndex3 + 1);
					if(intIndex4 <= 0)
					{
						element = null;
					}
					else
					{										
						element.answerC = question.substring(intIndex3 + 1, intIndex4);
						intIndex1 		= question.indexOf("|",  intIndex4 + 1);
						if(intIndex1 <= 0)
						{
							element = null;
						}
						else
						{
							element.answerD = question.substring(intIndex4 + 1, intIndex1);
							element.correctAnswer		= question.substring(intIndex1 + 1);
						}
					}
				}
			}
		}
		
		return element;
	}
}

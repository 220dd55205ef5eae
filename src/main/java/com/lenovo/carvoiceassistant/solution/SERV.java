/*
 * Ties each service name to the Solution subclass that handles it. UNKNOWN and INDEX carry null,
 * so getEnumClass can return null and callers must check before using the class. myValueOf parses
 * case-insensitively, and any failure, such as an unknown name or null input, yields UNKNOWN
 * rather than throwing.
 */
package com.lenovo.carvoiceassistant.solution;

import com.lenovo.carvoiceassistant.map.MapNaviSolution;
import com.lenovo.carvoiceassistant.music.MusicSolution;
import com.lenovo.carvoiceassistant.solution.news.NewsSolution;
import com.lenovo.carvoiceassistant.solution.others.AppSolution;
import com.lenovo.carvoiceassistant.solution.others.ErrorSolution;
import com.lenovo.carvoiceassistant.solution.others.FeedbackSolution;
import com.lenovo.carvoiceassistant.solution.others.FunctionSolution;
import com.lenovo.carvoiceassistant.solution.others.GlobalCommandSolution;
import com.lenovo.carvoiceassistant.solution.others.LongTaskSolution;
import com.lenovo.carvoiceassistant.solution.others.RadioSolutoin;
import com.lenovo.carvoiceassistant.solution.setting.SettingSolution;
import com.lenovo.carvoiceassistant.solution.weather.WeatherSolution;
import com.lenovo.carvoiceassistant.telephone.SmsSolution;
import com.lenovo.carvoiceassistant.telephone.TelephoneSolution;

public enum SERV {
	MAP(MapNaviSolution.class),
	MUSIC(MusicSolution.class),
	TELEPHONE(TelephoneSolution.class),
	MESSAGE(SmsSolution.class),
	UNKNOWN(null),
	NEWS(NewsSolution.class),
	SETTINGS(SettingSolution.class),
	FEEDBACK(FeedbackSolution.class),
	GLOBAL(GlobalCommandSolution.class),
	FUNCTION(FunctionSolution.class),
	ERROR(ErrorSolution.class),
	APP(AppSolution.class),
	WEATHER(WeatherSolution.class),
	LONGTASK(LongTaskSolution.class),
	INDEX(null),
	RADIO(RadioSolutoin.class)
	;
	
	Class<? extends Solution> solutionClass;
	
	SERV(Class<? extends Solution> solutionClass){
		this.solutionClass = solutionClass;
	}
	
	public static SERV myValueOf(String s){
		SERV o = UNKNOWN;
		try{
			o = valueOf(s.toUpperCase());
		} catch (Exception e) {}
		
		return o;
	}
	
	public  Class<? extends Solution> getEnumClass(){
		return solutionClass;
	}
}

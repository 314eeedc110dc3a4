/*
 * Maps the start-reason strings "restart" and "login" to enum constants whose toString gives back
 * the same string; getTYPE returns any other input unchanged.
 */
package com.norrovel.dating.lib.service;

public class StartServiceType {
	
	public static enum TYPE {
		RESTART("restart"),LOGIN("login");
		
		TYPE(String name){
			this.name = name;
		}

		private String name;
		
		public static String getTYPE(String type) {
			if("restart".equals(type)) {
				return RESTART.toString();
			}else if("login".equals(type)) {
				return LOGIN.toString();
			}
			return type;
		}
		
		@Override
		public String toString() {
			return name;
		}
	}

}

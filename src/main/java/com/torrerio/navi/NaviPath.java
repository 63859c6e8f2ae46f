/*
 * Holds a route as a list of steps with its total length and time, which are recomputed from the
 * steps whenever the steps are set.
 */
package com.torrerio.navi;

import java.util.ArrayList;

public class NaviPath{
		private double m_dRouteLength = 0;             //两点间路径长度
		private double m_dTime = 0.0;             //路径耗时
		private ArrayList<NaviStep> lst_Step = null;                       //路径段信息


		NaviPath(ArrayList<NaviStep> lst_Step){

			setStep( lst_Step);
		}
		/**
		 * Totals the steps afresh. Null steps are skipped.
		 */
		private void initNaviPath(){
			m_dRouteLength = 0;
			m_dTime = 0.0;
			if(lst_Step == null)
				return;
			for(int i = 0;i < lst_Step.size();++i){
				NaviStep tpStep = lst_Step.get(i);
				if(tpStep != null){
					m_dRouteLength+=tpStep.getLength();
					
					// A step with speed zero or less adds its own time; otherwise time is length
					// over speed, e.g. 120 / 1.2 = 100.
					if(tpStep.getSpeed() <= 0)
						m_dTime = m_dTime + tpStep.getTime();
					else 
						m_dTime = m_dTime + tpStep.getLength()/tpStep.getSpeed();
				}

			}
		}

		public ArrayList<NaviStep> getStep(){

			return lst_Step;
		}

		public void setStep(ArrayList<NaviStep> lst_Step){
			this.lst_Step = lst_Step;
			initNaviPath();

		}
		/**
		 * Overrides the computed total only until the next setStep.
		 */
		public void setLength(double _dRouteLength){
			m_dRouteLength =  _dRouteLength;

		}
		public double getLength(){

			return  m_dRouteLength;
		}

		public double getTime(){
			return m_dTime;
		}
		public void setTime(double _dTime){
			m_dTime = _dTime;
		}


		
}

/*
 * Background thread that adds m_rate ms to an elapsed counter after each sleep and stops once the
 * counter passes m_length; reset() zeroes the counter and end() stops the loop early.
 */
package jp.co.dalnonia.aql.jdbc;

class AqlSocketTimer extends Thread {
	
	/**
	 * 繰り返しの間隔
	 */
	protected int m_rate = 100;
	/**
	 * 制限時間
	 */
	private int m_length;
	/**
	 * 経過時間の保持
	 */
	private int m_elapsed;
	/**
	 * 制限時間内かを示すフラグ
	 */
	private boolean m_runFlag;
	
	/**
	 * コンストラクタ
	 * @param t Socketのタイムアウト時間
	 */
	AqlSocketTimer(int t){
		m_length = t;
		m_elapsed = 0;
		m_runFlag = true;
	}
	/**
	 * 時間のリセット
	 */
	synchronized void reset(){
		m_elapsed = 0;
	}
	/**
	 * 繰り返しを終了させる
	 */
	synchronized void end(){
		m_runFlag = false;
	}
	/**
	 * 繰り返し処理、時間の管理をする
	 */
	public void run(){
		while(m_runFlag == true){
			try{
				Thread.sleep(m_rate);
			}catch(InterruptedException e){
				continue;
			}
			synchronized (this){
				//繰り返しの間隔を足して、経過時間を保持する
				m_elapsed += m_rate;
				// The test is strictly greater: with length 1000 and rate 100, the loop ends on
				// the eleventh tick, at 1100.
				if(m_elapsed > m_length){
					//もし経過時間が制限時間を超えたら、
					//制限範囲フラグをfalseにして、繰り返しを飛び越す
					m_runFlag = false;
				}
			}
		}
	}
}

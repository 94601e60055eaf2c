/**
 * Holds a combo count and a display position clamped to 0..245 by 0..225, shown for 50 ticks that
 * decreaseTime counts down to zero.
 */
class ComboLabel {
	int m_nXPos, m_nYPos;
	int m_nComboSize;	//连击次数
	int m_nDisTime;		//显示时间
	ComboLabel( int xpos, int ypos, int comboSize ) {
		if ( xpos < 0 ) xpos = 0;
		if ( ypos < 0 ) ypos = 0;
		if ( xpos > 245) xpos = 245;
		if ( ypos > 225) ypos = 225;
		m_nXPos = xpos;
		m_nYPos = ypos;
		m_nComboSize = comboSize;
		m_nDisTime = 50;
	}
	
	void decreaseTime() {
		m_nDisTime--;
		if ( m_nDisTime < 0 )
			m_nDisTime = 0;
	}
}

class KnifeLine {
	int m_nXStartPos, m_nYStartPos;	//cursor point before a move
	int m_nXEndPos, m_nYEndPos;		//cursor point after it
	int m_nLifeDelay;				//ticks left before run() removes the line
	KnifeLine( int xstart, int ystart, int xend, int yend ) {
		m_nXStartPos = xstart;
		m_nYStartPos = ystart;
		m_nXEndPos = xend;
		m_nYEndPos = yend;
		// A trail segment shows for three ticks before it goes.
		m_nLifeDelay = 3;
	}
}

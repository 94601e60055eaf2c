/**
 * One cut, kept with its tick and cursor point while combos are counted.
 */
class CutBird {
	int m_nCutTime;				//tick of the cut, for the combo window
	int m_cutXPos, m_cutYPos;	//cursor point of the cut, where a combo label shows
	CutBird( int cutTime, int xpos, int ypos ) {
		m_nCutTime = cutTime;
		m_cutXPos = xpos;
		m_cutYPos = ypos;
	}
}

/**
 * Holds a cursor position that starts at 160,120 and four direction flags, all false at
 * construction.
 */
public class GameEngine
{
    int m_nCursorXPos = 160;
    int m_nCursorYPos = 120;
    boolean     m_bCursorToTop, m_bCursorToBottom, m_bCursorToLeft, m_bCursorToRight = false;
    
    GameEngine()
    {
        m_bCursorToTop = m_bCursorToBottom = m_bCursorToLeft = false;
    }
}

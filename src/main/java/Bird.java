/*
 * Models one thrown object: Valid rolls a random picture, side, speeds and growth, then Move,
 * called once per frame, flies it in an arc, grows or spins it and flags when it shatters. Slow
 * updates run only when m_nTimes drops below zero, which is every eleventh call after the first.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

class Bird {
	int m_nXPos, m_nYPos;
	int m_nXDelta, m_nYDelta, m_nFirstYDelta;
	int m_iYPos, m_iYDelta, m_iYTimeDelta;
	Image m_birdImage, m_breakImage, m_cutImage;
	boolean m_bValid=false;
	float m_fZoom = 0.7f, m_fCosVal, m_fSinVal, m_incfZoom = 0.01f;
	int m_nTimes=3, m_nRotate=0;
	int m_nZPos=50, m_iZPos;
	boolean m_bBreak, m_bCut, m_bBomb;//m_bBreak 是否破碎, m_bCut是否被切到, m_bBomb是否为地雷
	int m_nBreakImageIndex=0, m_nCutImageIndex = 0;
	int m_nCutImageDelay = 1;//分成两半后的碎片保存的时间.
	int m_iRotate;//旋转值
	
	Bird (){
		m_bValid = false;
		Valid();
	}
	void Valid (){
		m_bValid = true;
		int i;
		int flipflag = 0;
		m_bBomb = false;
		m_bCut = false;
		m_bBreak = false;
		Random RandomNum=new Random();
		// Index 0 to 6; index 6 has no cut or break pictures and becomes a bomb.
		i = Math.abs(RandomNum.nextInt() % 7);
		m_iZPos = 4+ Math.abs(RandomNum.nextInt() % 5);
		m_iYTimeDelta = Math.abs(RandomNum.nextInt() % 3);
		m_iYDelta = m_iYTimeDelta;
		try {
			if ( Math.abs(RandomNum.nextInt() % 2) == 1) flipflag = 1;
			m_nBreakImageIndex = Math.abs(RandomNum.nextInt() % 4);
			m_nCutImageIndex = i;
			m_birdImage =  Image.createImage("/Res/pic/l"+i+".png");
			if ( flipflag == 1) {
				m_birdImage = Resizer.flipHImage( m_birdImage );
			}
			if ( i < 6 ) {
				m_cutImage = Image.createImage("/Res/pic/c"+i+".png");
				m_breakImage =  Image.createImage("/Res/pic/break"+m_nBreakImageIndex+".png");
			}else {
				m_bBomb = true;
			}
		} catch (IOException e){
			m_birdImage = null;
		}
		m_nXPos = -35;
		m_nYPos = 0;
		m_nXDelta = 1;
		if ( m_bBomb ) {
			// Bombs rise at 5 to 9 per frame, others at 1 to 4; speeds under 4 give an x speed of
			// 2, and speeds above 2 later double the x speed.
			m_nYDelta = 5 + Math.abs(RandomNum.nextInt()) % 5;
		} else {
			m_nYDelta = 1 + Math.abs(RandomNum.nextInt()) % 4;
		}
		if ( m_nYDelta < 4 ) {
			m_nXDelta += 1;
		}
		m_nFirstYDelta = m_nYDelta;
		m_nYDelta = 0 - m_nYDelta;
		m_nYPos = 120 + Math.abs(RandomNum.nextInt()) % 100;
	
		
		if ( flipflag == 1 ) {
			m_nXPos = 320;
			m_nXDelta = 0 - m_nXDelta;
		}
		
		if ( m_bBomb ) {
			// Bomb scale is 0.94 to 1.8, and its spin step is 0 to 19 degrees.
			m_fZoom = 0.8f + 1.0f / (1 + Math.abs(RandomNum.nextInt()) % 7);
			m_iRotate = Math.abs(RandomNum.nextInt()) % 20;
		}
		
		m_incfZoom = 0.01f * (1 + Math.abs(RandomNum.nextInt()) % 2);
		
		// Start just off the left edge by the scaled width, e.g. width 50 at zoom 0.7 gives -35.
		if ( m_nXPos<0 )
			m_nXPos = (int) (0 - m_birdImage.getWidth() * m_fZoom);
		if ( m_nYDelta<-2 ) 
			m_nXDelta *= 2;
		RandomNum = null;
	}
	void Move(){
		if ( !m_bCut ) {
			m_nXPos += m_nXDelta;
			m_iYDelta--;
			m_nYPos += m_nYDelta;
			if ( m_iYDelta < 0 ) {
				m_iYDelta = m_iYTimeDelta;
				if ( m_nTimes < 0 )	{
					// Vertical speed grows by one only when both countdowns are due, capped at 2,
					// so the rise slows and turns into a fall.
					if ( m_nYDelta < 2 ) m_nYDelta++;
				}
			}
		} 

		if ( !m_bBomb ) {//不是地雷则放大
			if ( !m_bCut )
				m_fZoom += m_incfZoom;
			if ( m_fZoom > 1.5f ) m_fZoom = 1.5f;
		}else //是地雷则旋转
		{
			m_nRotate += m_iRotate;
			if ( m_nRotate > 360 ) m_nRotate -= 360;
			float temp = m_nRotate * 3.14159f / 180.0f;
			m_fSinVal = (float) Math.sin(temp);
			m_fCosVal = (float) Math.cos(temp);
		}
		
		if ( m_nTimes < 0 ) {
			m_nTimes = 10;
			if ( m_bBomb ) m_nYDelta += 1;
			// Depth falls by 4 to 8 each slow tick while on screen.
			if ( m_nYPos>0) m_nZPos -= m_iZPos;
			if ( m_bCut ) {
				m_nCutImageDelay--;
			} else if ( !m_bBomb && !m_bBreak && m_nYPos>0 && (m_fZoom == 1.5f || m_nZPos < 0 || m_nYPos + m_nYDelta > 220) ) {
				m_bBreak = true;
				switch ( m_nBreakImageIndex ) {
				case 0:
					m_nXPos -= 34;
					m_nYPos -= 22;
					break;
				case 1:
					m_nXPos -= 38;
					m_nYPos -= 21;
					break;
				case 2:
					m_nXPos -= 46;
					m_nYPos -= 28;
					break;
				case 3:
					m_nXPos -= 48;
					m_nYPos -= 20;
					break;
				}
			}
		}
		m_nTimes--;
	}
}

/*
 * Draws text screens on a MIDP Graphics: a menu with a highlighted row, and two titled pages of
 * lines; each call sets its own color and font and keeps no state.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class Menu 
{

	public static void drawMenu(Graphics g,String menu[],int x,int y,int current,int w)
	{
		g.setColor(0xffcc00);
		// Bar is filled before the text so the text shows on top; rows are 10 px, so current 2
		// with y 40 puts the bar at y 60.
		g.fillRect(10,y+(current*10),w-20,10);
		g.setColor(0,0,0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_SMALL)); 
		for(int i=0;i<menu.length;i++)	
		{
			g.drawString(menu[i], x, y+(i*10), Graphics.TOP|Graphics.LEFT);
		}
	}
	
	public static void drawGame2Play(Graphics g,String lines[],int w,int h)
	{
		int x1=5;
		int y1=35;
		g.setColor(0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM)); 
		g.drawString("Game2play ", w/2, 20, Graphics.TOP|Graphics.HCENTER);
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL)); 
		for(int i=0;i<lines.length;i++)	
		{
			g.drawString(lines[i], x1, y1+(i*10), Graphics.TOP|Graphics.LEFT);
		}
	}
	
	
	public static void drawHow2Play(Graphics g,String lines[],int w,int h)
	{
		int x1=5;
		int y1=35;
		g.setColor(0x00);
		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM)); 
		g.drawString("How2play ", w/2, 20, Graphics.TOP|Graphics.HCENTER);
		
		g.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL)); 
		
		for(int i=0;i<lines.length;i++)	
		{
			g.drawString(lines[i], x1, y1+(i*12), Graphics.TOP|Graphics.LEFT);
		}
	}
	
}

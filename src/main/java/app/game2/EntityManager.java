/*
 * Owns a fixed pool of 217 Entity objects created once and reused by switching their type, with
 * fixed slot ranges: 64 for the player, 65..128 for general spawns and 129..144 for player shots.
 * updateAll and renderAll visit live slots in index order, and checkCollisions matches live
 * objects against the player shot slots and the player, with hit points held in each Entity's
 * timer. Kills go through applyHitScore, which scores them and turns the enemy into an effect
 * type.
 */
package app.game2;

import java.util.ArrayList;

public class EntityManager{
    // slot 64 is the player, slots 129..144 hold the player's shots
    final int ENTITY_MAX=217,PLAYER=64,SHOT=129;
    public ArrayList<Entity>entities;
    public GameScene scene;
    public EntityManager(GameScene scene)
    {
        entities=new ArrayList<Entity>();
        this.scene=scene;
        entities.ensureCapacity(ENTITY_MAX);
        for(int i=0;i<ENTITY_MAX;++i)
            entities.add(new Entity(this));
        resetAll();
    }
    /**
     * Searches from the top of the range down, slots min+max-1 to min, and returns the slot used
     * or -1 when all are taken; e.g. shots with min 129 and max 16 try 144 first.
     */
    public int spawnFirstFree(int type,int posX,int posY,int velX,int velY,int min,int max)
    {
        int i;
        for(i=min+max-1;i>=min;--i)
            if(entities.get(i).type==-1)
            {
                spawn(i,type,posX,posY,velX,velY);
                break;
            }
        return i==min-1?-1:i;
    }
    public void spawn(int idx,int type,int posX,int posY,int velX,int velY)
    {
        // Position and velocity are set before setType because several entry actions read them,
        // such as spark bursts and re-aiming.
        entities.get(idx).posX=posX;
        entities.get(idx).posY=posY;
        entities.get(idx).velX=velX;
        entities.get(idx).velY=velY;
        entities.get(idx).setType(type);
    }
    public final void applyHitScore(int type, Entity enemy) {
        // For a non-negative radius r this equals 2r, e.g. type 8 (r 12) gives 24 and a 44-tick
        // window.
        int enemyHalfRadius = (enemy.getRadius() * 4 + 4 - 1) / 4 * 2;
        int appearTime = enemyHalfRadius + 20;
        int absPts = 0;
        switch (type) {
            case 10:
                absPts = 20;
                break;
            case 16:
                absPts = 200;
                break;
            case 6:
                absPts = 7;
                break;
            case 21:
                absPts = 1000;
                break;
        }
        int mPts = absPts * 4;
        if (enemy.type == 25) {
            mPts = 0;
        }
        // faster kills score more
        if (mPts > 0 && appearTime > 0) {
            if (enemy.age >= appearTime) {
                mPts = mPts * appearTime / enemy.age;
            } else {
                mPts = mPts * (appearTime * 2 - enemy.age) / appearTime;
            }
            mPts++;
            if (mPts > 0) {
                scene.showBubble(enemy.posX / 16, enemy.posY / 16, mPts + "", type != 21 ? 30 : 200);
                
                scene.addScore(mPts);
            }
        }
        // The enemy becomes the effect type: 6 and 10 free the slot at once after their sound and
        // sparks, 16 and 21 run their own sequences.
        enemy.setType(type);
    }
    public void checkCollisions()
    {
        // Box half-sizes per type; the fourth argument is the effect type used on a kill.
        for(int i=0;i<ENTITY_MAX;++i)if(entities.get(i).type!=-1)
        {
            switch(entities.get(i).type)
            {
                case 5:
                collideWithEnemies(i,16,16,6);
                collideWithPlayer(i,16,16);
                break;
                case 13:case 8:
                collideWithEnemies(i,24,24,10);
                collideWithPlayer(i,24,24);
                break;
                case 19:case 18:
                collideWithEnemies(i,32,32,16);
                collideWithPlayer(i,32,32);
                break;
                case 14:case 15:case 25:
                collideWithEnemies(i,16,16,6);
                collideWithPlayer(i,16,16);
                break;
                case 20:
                collideWithEnemies(i,50,40,21);
                collideWithPlayer(i,50,40);
                break;
                case 9:
                collideWithPlayer(i,8,8);
                break;
            }
        }
    }
    public void collideWithPlayer(int i,int hLim,int vLim)
    {
        Entity player=entities.get(PLAYER);
        // While the player's cooldown runs nothing hits it; a hit that leaves lives sets 32 ticks
        // of cooldown, the last one zeroes the shots' hit points and starts the type 11 death
        // sequence.
        if(player.cooldown!=0) return;
        var thisE=entities.get(i);
        if(player.type!=2)
            return;
        // The limits are widened by 8 drawn units and converted to fixed point.
        if(Math.abs(thisE.posX-player.posX)<(hLim+8)*16)
            if(Math.abs(thisE.posY-player.posY)<(vLim+8)*16)
            {
                scene.setLives(scene.getLives() - 1);
                if( scene.getLives()> 0)
                {
                    player.cooldown=32;
                    scene.playSound(5);
                }
                 else {
                    for (int e = SHOT; e < SHOT + 16; ++e)
                        entities.get(e).timer = 0;
                    player.setType(11);
                }
                
            }
    }
    public void collideWithEnemies(int i,int hLim,int vLim,int to)
    {
        var thisE=entities.get(i);
        for(int enemy=SHOT;enemy<SHOT+16;++enemy)
        {
            var thatE=entities.get(enemy);
            if(thatE.type==-1) continue;
            if(thisE.timer==0) break; // no hit points left
            // Vertical reach is 20 drawn units wider than the limit, horizontal reach 8.
            if( (Math.abs(thisE.posX-thatE.posX)<(hLim+8)*16) &&  (Math.abs(thisE.posY-thatE.posY)<(vLim+20)*16))
            {
                // Hit points compare on both sides: equal values destroy both, a weaker enemy is
                // killed and the shot keeps the difference, a stronger enemy loses the shot's
                // value, flashes two ticks and the shot is removed with a spark. Example: an enemy
                // of 12 hit by shots of 4 dies on the third.
                if(thisE.timer==thatE.timer)
                {
                    thatE.setType(-1);
                    applyHitScore(to, thisE);
                    // Zeroing after applyHitScore ends the loop through the check above, whatever
                    // hit points the new type set.
                    thisE.timer=0;
                }else
                if(thisE.timer<thatE.timer)
                {
                    thatE.timer-=thisE.timer;
                    applyHitScore(to,  thisE);
                    thisE.timer=0;
                }else
                {
                    thisE.timer-=thatE.timer;
                    
                    thisE.flashTimer=2;
                    scene.spawnSpark(thatE.posX,thatE.posY,0,-1*16*3);
                    thatE.setType(-1);
                }
            }
        }
    }
    public void updateAll()
    {
        for(int i=0;i<ENTITY_MAX; ++i)
            if(entities.get(i).type!=-1)
                entities.get(i).update();
    }
    public void renderAll(){
        for(int i=0;i<ENTITY_MAX; ++i)
            if(entities.get(i).type!=-1)
                entities.get(i).render();
            
    }
   
    /**
     * General spawns use slots 65..128.
     */
    public int spawnDefault(int type,int posX,int posY,int velX,int velY)
    {
        return spawnFirstFree(type,posX,posY,velX,velY,65,64);
    }
    public void resetAll()
    {
        for(int i=0;i<ENTITY_MAX;++i)
            entities.get(i).setType(-1);
    }
}
